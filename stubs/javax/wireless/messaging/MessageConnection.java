/*
 * Stand-in for the Wireless Messaging API (JSR 120) interface MessageConnection,
 * which no package registry serves. Only what SmsSender uses is here.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that creates and sends messages */
public interface MessageConnection extends Connection {

    /** The type of a text message */
    String TEXT_MESSAGE = "text";

    /** Creates a new message of the given type */
    Message newMessage(String type);

    /** Sends the message */
    void send(Message msg) throws IOException;

}//end message connection
