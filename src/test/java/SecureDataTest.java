/*
 * Drives the secureData MIDlet through its screens under a headless MicroEmulator and checks what
 * each step shows and stores. Helpers locate screens by type and title, fire commands straight at
 * the screen's listener, and fill text fields in the order they appear. Tests then chain these:
 * activation, setting a password, logging in, storing and viewing entries, changing the password,
 * credits, sound and exit. Restarts are done with midlet.startApp on the same MIDlet, so record
 * stores written earlier in a test are still there afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/** The jobs of Q-SecureData, run on the MIDlet started headless in MicroEmulator with a new record store */
public class SecureDataTest {

    /**
     * Replaced on each start call, including the second one in exitEndsTheMidlet.
     */
    private secureData midlet;

    @Before
    public void start() throws Exception {
        // The memory rms option keeps record stores in memory rather than on disk.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "secureData"});
        midlet = (secureData) MIDletBridge.getCurrentMIDlet();
    }

    /** Waits for the screen of that kind and title */
    private Displayable screen(Class kind, String title) throws Exception {
        // Polls up to 100 times at 50 ms, so a screen has about five seconds to appear; this
        // covers screens set from another thread.
        for (int i = 0; i < 100; i++) {
            Displayable d = secureData.display.getCurrent();
            if (kind.isInstance(d) && title.equals(d.getTitle())) return d;
            Thread.sleep(50);
        }
        // fail throws, so the return below exists only to satisfy the compiler.
        fail("not shown: " + title);
        return null;
    }

    /** Presses the command with that label, as the phone does */
    private void press(Displayable d, String label) throws Exception {
        // getCommands and getCommandListener are declared on Displayable but not public, so they
        // are reached by reflection and made accessible.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(d);
        for (int i = 0; i < all.size(); i++) {
            Command c = (Command) all.elementAt(i);
            // The first command whose label matches wins; the listener runs on the test thread, as
            // the phone would call it.
            if (c.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(d)).commandAction(c, d);
                return;
            }
        }
        fail("no command " + label);
    }

    /** Opens an item of a list */
    private void select(Displayable d, int index) throws Exception {
        ((List) d).setSelectedIndex(index, true);
        // Sending List.SELECT_COMMAND to the listener is how an IMPLICIT list reports a choice;
        // EntryListScreen treats any command other than Back as opening the selected entry.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(d)).commandAction(List.SELECT_COMMAND, d);
    }

    /**
     * Throws ClassCastException if the item at that index is not a StringItem, for example a
     * TextField.
     */
    private String text(Displayable form, int item) {
        return ((StringItem) ((Form) form).get(item)).getText();
    }

    /** Fills the text fields of a form in order, then presses the command */
    private Displayable fill(Displayable form, String command, String... values) throws Exception {
        // values needs at least as many strings as the form has TextFields, or the array index
        // runs out.
        int field = 0;
        for (int i = 0; i < ((Form) form).size(); i++) {
            // Non-field items are skipped. On EntryFormScreen, "bank" and "1234" go into items 0
            // and 1, so the message StringItem stays at index 2, which is the index read by text.
            if (((Form) form).get(i) instanceof TextField) ((TextField) ((Form) form).get(i)).setString(values[field++]);
        }
        press(form, command);
        return form;
    }

    /** Fills the text fields and presses the command while the phone's storage is full */
    private Displayable fillWithStorageFull(Displayable form, String command, String... values) throws Exception {
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager kept = emulator.getRecordStoreManager();
        // The replacement manager reports 0 bytes available, so any add or set on the record store
        // fails and the screen takes its error path.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        });
        try {
            return fill(form, command, values);
        } finally {
            // Restored in finally so that later steps, and a failing assertion, leave the normal
            // manager in place.
            emulator.setRecordStoreManager(kept);
        }
    }

    /** Sets the activation record as verifyCode does, then starts again */
    private void activateAndRestart() throws Exception {
        // Opened with createIfNecessary false, so the "Q-SecureData" store must already exist from
        // the first start. Byte 1 in record 2 is the state read as activated;
        // wrongCodeLeavesTheAppLocked checks for 0 there.
        RecordStore.openRecordStore("Q-SecureData", false).setRecord(2, new byte[] {1}, 0, 1);
        midlet.startApp();
    }

    /** Activates, sets the password and returns the main menu */
    private Displayable mainMenu(String password) throws Exception {
        activateAndRestart();
        // The same password goes into both fields, because the form refuses differing ones.
        fill(screen(Form.class, "Set Password"), "Set Password", password, password);
        return screen(List.class, "Q-SecureData");
    }

    /** Starts again: the password form refuses the wrong password, takes the right one and returns the main menu */
    private Displayable restartAndLogIn(String wrong, String right) throws Exception {
        midlet.startApp();
        Displayable form = screen(Form.class, "Enter Password");
        // After the wrong password, the message StringItem at index 2 holds the refusal; the same
        // form is then reused for the right one.
        assertEquals("You have entered a incorrect password.", text(fill(form, "Log In", wrong), 2));
        fill(form, "Log In", right);
        return screen(List.class, "Q-SecureData");
    }

    @Test
    public void startShowsTheSameKeyUntilActivated() throws Exception {
        String key = text(screen(Form.class, "Activation Required"), 1);
        // Four digits with no leading zero, so the key lies in 1000 to 9999.
        assertTrue(key, key.matches("[1-9][0-9]{3}"));
        midlet.startApp();
        assertEquals(key, text(screen(Form.class, "Activation Required"), 1));
    }

    @Test
    public void wrongCodeLeavesTheAppLocked() throws Exception {
        Displayable form = fill(screen(Form.class, "Activation Required"), "Submit Code", "1234");
        assertSame(form, screen(Form.class, "Activation Required"));
        // A wrong code must leave the activation byte at 0.
        assertEquals(0, RecordStore.openRecordStore("Q-SecureData", false).getRecord(2)[0]);
        midlet.startApp();
        screen(Form.class, "Activation Required");
    }

    /** Chooses the country on the get code form and presses its Get Code; returns what was printed */
    private String requestCode(int country, String expected) throws Exception {
        Displayable form = screen(Form.class, "Activation Required");
        press(form, "Get Code");
        // The country form's title differs from the first form's only by the trailing colon; Back
        // returns to the first form before Get Code is pressed again.
        press(screen(Form.class, "Activation Required:"), "Back");
        press(screen(Form.class, "Activation Required"), "Get Code");
        Displayable countryForm = screen(Form.class, "Activation Required:");
        ((ChoiceGroup) ((Form) countryForm).get(0)).setSelectedIndex(country, true);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so text printed by the sms Connection's send is in printed as soon as
        // it runs.
        System.setOut(new PrintStream(printed, true));
        try {
            press(countryForm, "Get Code");
            assertSame(form, screen(Form.class, "Activation Required"));
            // Waits up to about five seconds for the status text, because the code is requested
            // off the test thread.
            for (int i = 0; i < 100 && !text(form, 0).contains(expected); i++) Thread.sleep(50);
            // The extra 200 ms gives printing after the status change time to finish before
            // System.out is restored.
            Thread.sleep(200);
        } finally {
            System.setOut(out);
        }
        assertTrue(text(form, 0), text(form, 0).contains(expected));
        return printed.toString();
    }

    @Test
    public void getCodeSendsTheKeyBySmsForTheUnitedKingdom() throws Exception {
        String key = text(screen(Form.class, "Activation Required"), 1);
        String printed = requestCode(0, "Code has been sent");
        // Connection.send prints "SMS to " + address + ": " + text, so this checks the number
        // opened and the message carrying the key.
        assertTrue(printed, printed.contains("SMS to sms://88101: QSTUFF " + key));
    }

    @Test
    public void getCodeForOtherNationNamesTheWebPage() throws Exception {
        String printed = requestCode(2, "actcode.php");
        assertFalse(printed, printed.contains("SMS to"));
    }

    @Test
    public void setPasswordRefusesDifferingAndBlankPasswords() throws Exception {
        activateAndRestart();
        Displayable form = screen(Form.class, "Set Password");
        assertEquals("Please ensure the passwords match.", text(fill(form, "Set Password", "one", "two"), 2));
        assertEquals("Please enter a valid password", text(fill(form, "Set Password", "", ""), 2));
        assertEquals("The password could not be saved.", text(fillWithStorageFull(form, "Set Password", "secret", "secret"), 2));
        fill(form, "Set Password", "secret", "secret");
        screen(List.class, "Q-SecureData");
        // Only the successful attempt added a record; the refused and storage-full attempts left
        // the password store with a single record.
        assertEquals(1, RecordStore.openRecordStore("Q-SecureData1", false).getNumRecords());
    }

    @Test
    public void logInTakesOnlyTheKeptPassword() throws Exception {
        mainMenu("secret");
        restartAndLogIn("wrong", "secret");
    }

    @Test
    public void storedEntriesAreListedAfterARestartAndOpen() throws Exception {
        select(mainMenu("secret"), 1);
        Displayable form = screen(Form.class, "Store New Entry");
        // Blank data is refused with name "bank" filled, before anything is stored.
        assertEquals("Please enter a name and the data to keep.", text(fill(form, "Save", "bank", ""), 2));
        assertEquals("The entry could not be saved.", text(fillWithStorageFull(form, "Save", "bank", "1234"), 2));
        fill(form, "Save", "bank", "1234");
        select(screen(List.class, "Q-SecureData"), 1);
        fill(screen(Form.class, "Store New Entry"), "Save", "mail", "hunter2");
        screen(List.class, "Q-SecureData");
        // An empty password must also be refused; item 0 of the main menu opens View Entries.
        select(restartAndLogIn("", "secret"), 0);
        List list = (List) screen(List.class, "View Entries");
        // Entries are listed in record id order, so "bank", saved first, comes before "mail".
        assertEquals(2, list.size());
        assertEquals("bank", list.getString(0));
        select(list, 1);
        Displayable entry = screen(Form.class, "mail");
        assertEquals("hunter2", text(entry, 0));
        // The entry form and the list share one Back command; EntryListScreen tells them apart by
        // which Displayable sent it.
        press(entry, "Back");
        press(screen(List.class, "View Entries"), "Back");
        screen(List.class, "Q-SecureData");
    }

    @Test
    public void changeDetailsReplacesThePassword() throws Exception {
        select(mainMenu("secret"), 2);
        Displayable form = screen(Form.class, "Change Password");
        assertEquals("Please ensure the passwords match.", text(fill(form, "Set Password", "new", "other"), 2));
        assertEquals("The password could not be saved.", text(fillWithStorageFull(form, "Set Password", "new", "new"), 2));
        // changePassword overwrites record 1, so after the restart the old password is refused and
        // the new one accepted.
        fill(form, "Set Password", "new", "new");
        screen(List.class, "Q-SecureData");
        restartAndLogIn("secret", "new");
    }

    @Test
    public void creditsGoBackToTheMainMenu() throws Exception {
        select(mainMenu("secret"), 3);
        Form credits = (Form) screen(Form.class, "Credits");
        // Item 0 is the logo image; item 1 is the StringItem made from appName.
        assertEquals("Q-SecureData", ((StringItem) credits.get(1)).getText());
        press(credits, "Back");
        screen(List.class, "Q-SecureData");
    }

    @Test
    public void soundChoiceIsKeptAfterARestart() throws Exception {
        press(mainMenu("secret"), "Sound");
        Form sound = (Form) screen(Form.class, "Q-SecureData");
        // A new run starts with the choice at index 1; the test sets 0 and expects that choice to
        // be kept after a restart.
        assertEquals(1, ((ChoiceGroup) sound.get(0)).getSelectedIndex());
        ((ChoiceGroup) sound.get(0)).setSelectedIndex(0, true);
        press(sound, "Save");
        screen(List.class, "Q-SecureData");
        press(restartAndLogIn("", "secret"), "Sound");
        assertEquals(0, ((ChoiceGroup) ((Form) screen(Form.class, "Q-SecureData")).get(0)).getSelectedIndex());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        press(screen(Form.class, "Activation Required"), "Exit");
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Exit ended the first MIDlet, so start runs a new one and reassigns midlet before
        // checking the main menu's exit item at index 4.
        start();
        select(mainMenu("secret"), 4);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
