import javax.microedition.rms.RecordStore;

/** Keeps the users logon password */
public final class PasswordStore {

    /** The record store that secureData.logOn looks in */
    private String storeName="Q-SecureData1";

    //////////////////////////////////////////
    // Writes password
    /////////////////////////////////////////

    /**
     * keeps the first password, returns false if it could not be kept
     */
    public final boolean setPassword(String password) {
        try {
            RecordStore store=RecordStore.openRecordStore(storeName, true);
            // getBytes uses the platform default encoding, and getPassword decodes with the same
            // default.
            byte[] data=password.getBytes();
            // Every call adds a record, so only the first call's password becomes record 1, the
            // one read and replaced below.
            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
            System.out.println( "Password Error 1" );
            System.out.println( e );
            e.printStackTrace();
            return false;
        }
        return true;
    }//end set password

    /**
     * replaces the kept password, returns false if it could not be kept
     */
    public final boolean changePassword(String password) {
        try {
            RecordStore store=RecordStore.openRecordStore(storeName, true);
            byte[] data=password.getBytes();
            // setRecord throws when record 1 does not exist yet, and that returns false.
            store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            System.out.println( "Password Error 2" );
            System.out.println( e );
            e.printStackTrace();
            return false;
        }
        return true;
    }//end change password

    //////////////////////////////////////////
    // Reads password
    /////////////////////////////////////////

    /**
     * retrieves the kept password
     */
    public final String getPassword() {
        // This stays empty when record 1 is missing or the read fails.
        String password="";
        try {
            RecordStore store=RecordStore.openRecordStore(storeName, true);
            password=new String(store.getRecord(1));
        } catch (Exception e) {
            System.out.println( "Password Error 3" );
            System.out.println( e );
            e.printStackTrace();
        }
        return password;
    }//end get password

}// end password store
