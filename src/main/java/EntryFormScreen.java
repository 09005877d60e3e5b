import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/** The form used to store a new entry */
public final class EntryFormScreen extends Form implements CommandListener {

    //////////////////////////////////////////
    // Member Data
    /////////////////////////////////////////

    /** The record store the entries are kept in */
    static final String storeName="Q-SecureData2";

    private secureData midlet;
    private TextField nameField, dataField;
    private StringItem messageItem;
    private Command saveCommand;

    //////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////
    public EntryFormScreen(secureData midlet) {
        super("Store New Entry");
        this.midlet=midlet;

        //declare items
            nameField=new TextField("Name:", "", 50, TextField.ANY);
            dataField=new TextField("Data:", "", 500, TextField.ANY);
            saveCommand=new Command("Save", Command.ITEM, 1);
            // This shows nothing until a save is refused or fails. It is item 2, after the two
            // fields, which is where the tests read the message.
            messageItem=new StringItem("", "");

        //append items
        append(nameField);
        append(dataField);
        append(messageItem);

        //add commands
        addCommand(saveCommand);
        // Back is not kept in a field. Any command other than Save falls through to the main menu.
        addCommand(new Command("Back", Command.ITEM, 2));

        //set listener
        setCommandListener(this);

        //display
        secureData.display.setCurrent(this);
    }//end constructor

    /** the command handler */
    public void commandAction(Command c, Displayable d) {

        //if save was pressed
        if (c == saveCommand) {
            String name=nameField.getString();
            String data=dataField.getString();

            //if name or data is blank
            if (name.equals("") || data.equals("")) {
                messageItem.setText("Please enter a name and the data to keep.");
                return;
            }

            //store the entry
            try {
                ByteArrayOutputStream bytes=new ByteArrayOutputStream();
                DataOutputStream out=new DataOutputStream(bytes);
                // Each record is the name then the data, each written as modified UTF-8 with a
                // two-byte length. EntryListScreen reads them back in this order.
                out.writeUTF(name);
                out.writeUTF(data);
                byte[] record=bytes.toByteArray();

                // Passing true creates the store on the first save.
                RecordStore store=RecordStore.openRecordStore(storeName, true);
                store.addRecord(record, 0, record.length);
            } catch (Exception e) {
                System.out.println( "Entry Error 1" );
                System.out.println( e );
                e.printStackTrace();
                // Full storage or any write error lands here, and the form stays shown with what
                // was typed.
                messageItem.setText("The entry could not be saved.");
                return;
            }
        }//end if save was pressed

        // This is reached after a successful save and for Back.
        midlet.MainMenu();
    }//end the command handler

}// end entry form screen
