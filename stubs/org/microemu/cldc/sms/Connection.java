/*
 * Stand-in for the SMS network. MicroEmulator's Connector.open("sms://...")
 * loads this class; nothing here answers a message, so no activation code
 * ever comes back. send prints the address and the text to standard output.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    /** The address the connection was opened on, such as sms://88101 */
    private String address;

    /** Opens the connection on the address */
    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    /** Creates a text message */
    public Message newMessage(String type) {
        // The type is ignored here, unlike the messaging API, which throws on an unknown type.
        return new SmsText();
    }

    /** Sends the message: prints it with its address */
    public void send(Message msg) throws IOException {
        System.out.println("SMS to " + address + ": " + ((SmsText) msg).text);
    }

    public void close() {
    }

    /** A text message */
    private static final class SmsText implements TextMessage {
        String text = "";

        public void setPayloadText(String data) {
            text = data;
        }
    }

}//end sms connection
