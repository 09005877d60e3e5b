import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/** Used to render the sound settings form */
public final class SoundSettings {


    //////////////////////////////////////////
    // Member Data
    /////////////////////////////////////////
    public ChoiceGroup soundChoice;
    /**
     * Same store as ActivationManager; the setting is record 3 there.
     */
    private String storeName;
    private int soundSetting=0;
    public Command saveCommand;
    public Form soundForm;

    //////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////
    public SoundSettings(String appName) {

        //store store name
        storeName=appName;

        //declare sound form and its items
        Form soundForm = new Form(storeName);
            // The "Save" command is matched by identity in the MIDlet's commandAction.
            saveCommand=new Command("Save", Command.ITEM, 1);
            soundChoice=new ChoiceGroup("Sound:",Choice.EXCLUSIVE);

            //add sound options
            soundChoice.append("Off", null);
            // Choice indexes match stored values: 0 is Off and 1 is On.
            soundChoice.append("On",null);

            // This runs after loadOrCreateKey in startApp, so record 3 already exists.
            soundSetting = readSetting();
            // Only a stored value of 1 selects On; any other value, including a failed read, shows
            // Off.
            if (soundSetting==1) {
                soundChoice.setSelectedIndex(1, true);
            }
            else {
                soundChoice.setSelectedIndex(0, true);
            }

        //append items
        soundForm.append(soundChoice);

        //append commands
        soundForm.addCommand(saveCommand);

        //load form
        this.soundForm=soundForm;

    }//end constructor

    //////////////////////////////////////////
    // Writes Setting
    /////////////////////////////////////////

    /**
     * saves the selected setting
     */
    public final void saveSetting(int newSetting) {

        try {
            RecordStore store= RecordStore.openRecordStore(storeName, true);

            byte[] number = new byte[1];
            // The choice index is saved directly as the record byte.
            number[0] = (byte) newSetting;

            store.setRecord(3, number, 0, number.length);

        } catch (Exception e) {
            System.out.println( "Sound Error 1" );
            System.out.println( e );
            e.printStackTrace();
        }

    }//end save

    //////////////////////////////////////////
    // Read Setting
    /////////////////////////////////////////

    /**
     * retrieves the sound setting
     */
    private int readSetting () {

        // Stays 0 if the record cannot be read, which shows Off.
        byte setting=0;

        try {
            RecordStore store= RecordStore.openRecordStore(storeName, true);
            // Record 3 starts at 1 when loadOrCreateKey creates the store, so a new install shows
            // On.
            byte[] num = store.getRecord(3);
            setting=num[0];

        } catch (Exception e) {
            System.out.println( "Sound Error 2" );
            System.out.println( e );
            e.printStackTrace();
        }

        return setting;
    }//end read setting

}// end sound settings class
