import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/** Lists the stored entries and shows the one opened */
public final class EntryListScreen extends List implements CommandListener {

    //////////////////////////////////////////
    // Member Data
    /////////////////////////////////////////
    private secureData midlet;

    /** The data of each listed entry */
    private Vector entries=new Vector();

    /**
     * The list and every opened entry form share this one command, so the handler tells them apart
     * by d.
     */
    private Command backCommand=new Command("Back", Command.ITEM, 2);

    //////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////
    public EntryListScreen(secureData midlet) {
        super("View Entries", List.IMPLICIT);
        this.midlet=midlet;

        //read the stored entries
        try {
            RecordStore store=RecordStore.openRecordStore(EntryFormScreen.storeName, true);
            // Record IDs run from 1 to getNextRecordID()-1. With two entries saved in a new store,
            // getNextRecordID() is 3, so IDs 1 and 2 are read.
            for (int id=1; id<store.getNextRecordID(); id++) {
                DataInputStream in=new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                // The reads must follow EntryFormScreen's write order. The name is shown in the
                // list, and the data goes into entries at the same index.
                append(in.readUTF(), null);
                entries.addElement(in.readUTF());
            }
        } catch (Exception e) {
            // An error stops the loop, but the entries already read stay listed.
            System.out.println( "Entry Error 2" );
            System.out.println( e );
            e.printStackTrace();
        }

        addCommand(backCommand);
        setCommandListener(this);
        secureData.display.setCurrent(this);
    }//end constructor

    /** the command handler */
    public void commandAction(Command c, Displayable d) {

        //if "back" is pressed on the list
        if (c == backCommand && d == this) {
            midlet.MainMenu();
        }

        //if "back" is pressed on an entry
        else if (c == backCommand) {
            secureData.display.setCurrent(this);
        }

        //if an entry is opened
        else if (size() > 0) {
            int selected=getSelectedIndex();
            Form entryForm=new Form(getString(selected));
            // The list index matches the entries index because both were appended in the same
            // loop.
            entryForm.append((String) entries.elementAt(selected));
            entryForm.addCommand(backCommand);
            entryForm.setCommandListener(this);
            secureData.display.setCurrent(entryForm);
        }//end if an entry is opened
    }//end the command handler

}// end entry list screen
