/** Base of the application's rms records */
public class RecordBase {

    /** The record store the records are kept in */
    protected String storeName="";

    /**
     * storeName stays empty until a subclass sets it.
     */
    public RecordBase() {
    }

    ////////////////////////////////////////////////
    // constructor
    ////////////////////////////////////////////////
    public RecordBase(String applicationName) {
        //store store name
        storeName=applicationName;
    }
}// end record base
