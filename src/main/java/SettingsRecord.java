/** Stores application rms data */
public final class SettingsRecord extends RecordBase {

/**
 * Relies on RecordBase having an accessible no-argument constructor.
 */
public SettingsRecord() {
}

    ////////////////////////////////////////////////
    // constructor
    ////////////////////////////////////////////////
    public SettingsRecord(String applicationName) {
        // call super constructor
        super(applicationName);
    }
}// end settings record
