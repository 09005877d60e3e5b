/*
 * Sends the activation key by SMS on its own thread, with the destination chosen from the country
 * selected in the manager's popup. It reads the manager's shared fields, so the get-code form must
 * already have built the country choice, and the activation form the instruction item. It reports
 * progress or failure only by rewriting that instruction item's text.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

    private final ActivationManager activation;

     SmsSender(ActivationManager activation)
    {
        this.activation = activation;
    }


    public final void run() {

        try {

            MessageConnection smsConnection = null;
            // The default number, which only the Australia branch replaces.
            String activationNumber="sms://88101";

            // Set before sending, so the catch below must overwrite it if sending fails.
            activation.instructionItem.setText("Code has been sent please check your sms inbox.\nNote: It may take up to 5 minutes before you receive it.");
            int index=activation.countryChoice.getSelectedIndex();

            if (activation.countries[index].compareTo("United Kingdom")==0) {

                activationNumber="sms://88101";
            }//end if

            if (activation.countries[index].compareTo("Australia")==0) {

                activationNumber="sms://19977771";
            }//end if

            // This choice sends nothing; only the other two countries reach the send branch.
            if (activation.countries[index].compareTo("Other Nation")==0) {

                activation.instructionItem.setText("Please visit http://activation.example/actcode.php to get an activation code.");

            }//end if

            else {

                //open connection to send code
                smsConnection = (MessageConnection) Connector.open(activationNumber);

                TextMessage txtMessage = (TextMessage)
                        smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);

                // A fixed prefix plus the key text; for example, key 4821 sends "QSTUFF 4821".
                txtMessage.setPayloadText("QSTUFF " + activation.activationCode);
                System.out.println("QSTUFF " + activation.activationCode);
                //send the sms
                smsConnection.send(txtMessage);
            }

        }//end try

        catch (Exception e) {
            // Any failure lands here, including a null choice group or a failed send.
            System.out.println("Activation Error 5");
            System.out.println(e);
            activation.instructionItem.setText("Could not send text message please go to http://activation.example to obtain activation code.");

        }
    }


}
