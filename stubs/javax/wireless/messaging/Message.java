/*
 * Stand-in for the Wireless Messaging API (JSR 120) interface Message,
 * which no package registry serves. Only what SmsSender uses is here.
 */
package javax.wireless.messaging;

/** A message sent through a MessageConnection */
public interface Message {
}//end message
