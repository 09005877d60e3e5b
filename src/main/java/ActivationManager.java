import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/** This class handles the application activation requirements */
public final class ActivationManager {

    //////////////////////////////////////////
    // Member Data
    /////////////////////////////////////////

    private RecordStore store=null;
    /**
     * Name of the record store that holds the eight activation and settings records; it is also
     * passed to openRecordStore in isActivated, readStoredKey and verifyCode.
     */
    private String storeName="";
    private int activationKey=0;
    String activationCode="";
    /**
     * Set by createGetCodeForm and read by SmsSender, so a code request needs that form built
     * first.
     */
    ChoiceGroup countryChoice;
    /**
     * Set by createActivationForm; verifyCode reads it, so that form must be built before a code
     * is submitted.
     */
    public TextField codeField;
    StringItem instructionItem;
    /**
     * SmsSender compares the selected entry against these exact strings, so renaming an entry
     * changes which number is used.
     */
    String[] countries = {"United Kingdom", "Australia", "Other Nation"};
    /**
     * Toggled by the "Get Code" command: false shows the country form, true sends the request and
     * clears it again.
     */
    public boolean codeRequested=false;

    //////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////

    /**
     * Instructs the manager to store data in a recordstore with "appName"
     * Get the appName from the MIDlet instances startApp method.
     */

    public ActivationManager( String appName) {

        try {
            storeName=appName;

            }

        catch (Exception e) {
            System.out.println( "Activation Error 1" );
            System.out.println( e );
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////
    // Key management
    /////////////////////////////////////////

    /**
     * Loads the key from the recordstore if it exists, otherwise it
     * creates it and issues the intial records needed for activation.
     */


    public final void loadOrCreateKey() {

        //create empty helper class
        EmptyHelper e=new EmptyHelper();

        // Opening with create set to true makes an empty store on first run instead of failing.
        try {

            // open record store
            store = RecordStore.openRecordStore( storeName, true );

                // Set the initial flags
                byte[] activated = new byte[1];
                // A fresh store numbers added records from 1, so these flags become records 1 to 8
                // in the order they are added below: activated, requests, firstRun, cardLock, key,
                // flipTime, sound, theme.
                activated[0] = (byte)0;
                byte[] requests = new byte[1];
                requests[0] = (byte)0;
                byte[] firstRun = new byte[1];
                firstRun[0] = (byte)1;
                byte[] cardLock = new byte[1];
                cardLock [0] = (byte)0;
                byte[] flipTime = new byte[1];
                flipTime[0] = (byte)0;
                byte[] sound = new byte[1];
                sound[0] = (byte)1;
                byte[] theme = new byte[1];
                theme[0] = (byte)1;

            // if no more than four records exist
            if ( store.getNumRecords() <= 4 ) {
                // generate a new activation key between 1000 and 9999
                int max = 9999;
                // A store with four or fewer records is treated as new, and all eight records are
                // appended to it.
                int min = 1000;
                Random rand= new Random();
                // The remainder lies in -8999..8999 and is made non-negative below, so the key
                // lands in 1000..9999.
                int number = rand.nextInt()%(max-min+1);
                if ( number < 0) {
                    number =-number;
                }
                activationKey=number + min;

                //convert activation key to a charray
                ByteArrayOutputStream sourceStream = new ByteArrayOutputStream();
                // Each decimal digit is stored as one byte holding its value 0-9, so key 4271
                // becomes record bytes {4, 2, 7, 1}.
                activationCode = String.valueOf(activationKey);

                    for (int i=0;i<activationCode.length();i++) {
                        char[] d= new char[1];
                    d[0] = activationCode.charAt(i);
                    int num = Integer.parseInt(new String (d));
                    sourceStream.write((int)num);

                    }

                // convert activation key to a bytearray
                        byte[] sourceByteArray = sourceStream.toByteArray();

                // determine if the app is activated
                // store record in the recordstore
                store.addRecord( activated, 0, activated.length );
                // store record in the recordstore
                store.addRecord( requests, 0, requests.length );

                    // store the record in the recordstore
                    store.addRecord(firstRun, 0, firstRun.length );
                    // store record in the recordstore
                    store.addRecord( cardLock, 0, cardLock.length );
                    // store record in the recordstore
                    store.addRecord( sourceByteArray, 0, sourceByteArray.length );
                    // store record in the recordstore
                    store.addRecord( flipTime, 0, flipTime.length );
                    // store record in the recordstore
                    store.addRecord( sound, 0, sound.length );
                    // store record in the recordstore
                    store.addRecord( theme, 0, theme.length );

            } // if key doesn't exist

            // determine a pre-existing key
            else {
                // Any exception here or above is only printed, which leaves activationKey at 0 and
                // activationCode empty.
                activationKey=readStoredKey();
                activationCode=String.valueOf(activationKey);
            }

        } // fetch/create key
        catch ( Exception e2 ) {
            System.out.println( "Activation Error 2" );
            System.out.println( e2 );
            e2.printStackTrace();
        }

    } // loadOrCreateKey

    //////////////////////////////////////////
    // Activated
    /////////////////////////////////////////

    /**
     * Retrieves the flag data bit to indicate if the application has been activated
     * returns true to mean activated or false
     */

    public final boolean isActivated() {
        // Stays 0 if the store or record cannot be read, so any failure reports not activated.
        byte activation=0;
        try {

        // open the record store
               store = RecordStore.openRecordStore( storeName, true );

            // access the activation record.
            byte result[] = store.getRecord(2);

            // read the byte from the record
            activation=result[0];


        }
        catch (Exception e) {
            System.out.println( "Activation Error 3" );
            System.out.println( e );
            e.printStackTrace();
        }
            // if low
            if (activation==(byte)0) {
                return false;
            }
            else {

                return true;
            }

    }//end get activated

    /**
     * Reads the stored activation key
     */
    public final int readStoredKey () {

            // Rebuilds the digits of record 5, so bytes {4, 2, 7, 1} become "4271". If the read
            // fails the buffer stays empty and parseInt throws NumberFormatException to the
            // caller.
            StringBuffer key= new StringBuffer();
        try {
            // open the record store
            RecordStore keyStore = RecordStore.openRecordStore( storeName, true );

            byte[] storedKey = new byte[1];

            // fetch the key record from the recordstore
            storedKey = keyStore.getRecord( 5 );
            int i=0;

            while(i<storedKey.length) {
              key.append(storedKey[i]);
              i++;
            }
        }
        catch (Exception e) {
            System.out.println( "Activation Error 4" );
            System.out.println( e );
            e.printStackTrace();
        }

        //return int
        return Integer.parseInt(key.toString());

    } // end return activation key

    /**
     * Used to display a form for entering the activation
     */
    public final Form createActivationForm () {

            //instantiate form
             Form form=new Form("Activation Required");

            Command exit=new Command("Exit", Command.ITEM,2);
            Command submit=new Command("Submit Code", Command.ITEM,1);
            Command getCode=new Command("Get Code", Command.ITEM,2);

            codeField=new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);
            // Made a field so that SmsSender can replace this text with the outcome of the code
            // request.
            instructionItem=new StringItem("", "Select 'Get Code' from the menu or go to http://activation.example/code.php to obtain an activation code.", StringItem.HYPERLINK);

            // Shows the generated key; its digits are what the SMS request carries.
            StringItem keyItem=new StringItem("Key:", String.valueOf(activationKey), StringItem.PLAIN);

            Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            instructionItem.setFont(font);
            keyItem.setFont(font);

            form.append(instructionItem);
            form.append(keyItem);
             form.append(codeField);
             form.addCommand(submit);
            form.addCommand(getCode);
            form.addCommand(exit);

            return form;

    }//end create activation form

    /**
     * Creates the form used to request an activation code by SMS
     */
    public final Form createGetCodeForm () {


            //instantiate form
             Form form=new Form("Activation Required:");

             // Built from the countries array, so selected indexes line up with it for SmsSender.
             countryChoice=new ChoiceGroup("Country:", Choice.POPUP,countries,null);

            Command back=new Command("Back", Command.ITEM,2);

            // This local item is separate from the instructionItem field; SmsSender updates the
            // field on the activation form, not this text.
            StringItem instructionItem=new StringItem("", "Select 'Get Code' from the menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and an activation code will be sent instantly.");
            StringItem costItem=new StringItem("", " Cost: UK: \u00a31.50, AU: $5.00.  This is a once off fee to unlock the product.");
            StringItem disclaimerItem=new StringItem("", " 16+ Please ensure you have the account holder's permission before using this service. Please note - There are NO SUBSCRIPTIONS or ongoing charges. This is a once off fee for an individual activation code. Standard SMS charges apply. This service is provided by Example Co PO Box 0000 Example City 0000. Please email support@activation.example or call 1300000000 (AUS), 08000000000 (UK) if you have any problems. ");

            Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            costItem.setFont(font);
            disclaimerItem.setFont(font);

            form.append(countryChoice);
            form.append(instructionItem);
            form.append(costItem);
            form.append(disclaimerItem);

             Command getCode=new Command("Get Code", Command.ITEM,1);

             form.addCommand(getCode);
            form.addCommand(back);

            return form;

    }//end create get code form

    /**
     * Used to send the sms request for an activation code
     */
    public final void sendCodeRequest(){

        // Sending runs on its own thread so that the command handler returns while the connection
        // opens and the message sends.
        SmsSender smsSender = new SmsSender(this);
        Thread t = new Thread(smsSender);
        t.start();

    }//end send request

    /**
     * Used to read in the number entered by the user in the code field
     * activates the program if the correct code is entered
     */

    public final boolean verifyCode() {

        String code=codeField.getString();

        String userCode="";

        //calculates the user code
        long compareValue=((long)activationKey<<(long)1)-((long)255);

        // The expected code is twice the key minus 255; key 4271 gives 8542 - 255 = 8287. The
        // match is an exact string comparison, so leading zeros or spaces fail.
        userCode=String.valueOf(compareValue);

            //if the code = activation code
            if (code.compareTo(userCode)==0) {


                try {
                    RecordStore store2= RecordStore.openRecordStore(storeName, true);

                    byte[] num=new byte[1];
                    num[0]=(byte)1;

                    // Marks record 2 as activated, which isActivated reads on the next start.
                    store2.setRecord(2,num,0, num.length);
                }

                catch (Exception e) {
                    System.out.println( "Activation Error 6" );
                    System.out.println( e );
                    e.printStackTrace();
                }

                // Returns true even when the record write failed, so activation then lasts only
                // for this run.
                return true;

            }
            //not the same
            else {

                return false;

            }

    }//end verify code




} //end activation manager
