/*
 * Stand-in for the Wireless Messaging API (JSR 120) interface TextMessage,
 * which no package registry serves. Only what SmsSender uses is here.
 */
package javax.wireless.messaging;

/** A message whose payload is text */
public interface TextMessage extends Message {

    /** Sets the text of the message */
    void setPayloadText(String data);

}//end text message
