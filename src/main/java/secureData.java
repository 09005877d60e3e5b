import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Activation gates the app and is checked first; a logon password then gates the main menu.
 * Commands are dispatched by label or by identity.
 */
public class secureData extends MIDlet implements CommandListener {


    /** The number of characters allowed in password */
    private static int maxPasswordLength=20;

    /** The name of the app */
    private String appName="Q-SecureData";

    /** The display that all forms etc are displayed on */
    static Display display;

    /** The activation form, shown again when "Back" is pressed before activation */
    private Form activationForm;

    /** the activation manager */
    private ActivationManager activation;

    /** Has the application been activated */
    private boolean activated=false;

    /** System exit command */
    private Command exitCommand;

    /** The main menu */
    private List mainMenu;

    /** The application logo */
    Image logoImage;

    /** Other visual elements */
    private Image openLockImage, creditsImage, offImage;

    /** Used to display top five highscores */
    private ScoreScreen scoreScreen;

    /** Sound controller */
    private SoundSettings soundSettings;

    /** Commands used during log on **/
    private Command setPasswordCommand,changePasswordCommand;

    /** Used to enter passwords */
    private TextField passwordField, confirmField, loginField;

    /** log in command**/
    private Command loginCommand;

    /** Used to display a message to user */
    private StringItem messageItem;

    /** Used to store the users password */
    private PasswordStore passwordStore;

    /** Create instance of midlet */
    public secureData() {
        display = Display.getDisplay( this );
        exitCommand = new Command("Exit", Command.ITEM, 2);

        //load appropriate images
        try {
            creditsImage=Image.createImage("/credits.png");
            offImage=Image.createImage("/off.png");
            logoImage = Image.createImage("/Q-SecureData.png");
            openLockImage=Image.createImage("/openLock.png");
        } catch(Exception e) {
            System.out.println(e);
        }
    }

    /** Called when the application is to exit */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /** Called when the application is to pause */
    public void pauseApp() {}

    /** Called when the application is to start */
    public void startApp() {

        //display splash screen then pause for 1.5 seconds
        SplashScreen splashScreen = new SplashScreen();
        try{
            display.setCurrent(splashScreen);
            // Sleeps on the thread that called startApp, so nothing below runs until the splash
            // has shown.
            Thread.sleep(1500);
        } catch(Exception e){System.out.println(e);}

        //try to load activation key
        activation=new ActivationManager(appName);
        // Must run before isActivated and SoundSettings, because both read records that this
        // creates.
        activation.loadOrCreateKey();

        //try to load sound setting key
        soundSettings=new SoundSettings(appName);
        // The listener is set here because the sound form is built before any menu shows it.
        soundSettings.soundForm.setCommandListener(this);

        //determine if app has been activated
        activated=activation.isActivated();

        //new password store
        passwordStore= new PasswordStore();

        //if not activated
        if (activated==false) {
            //construct the form
            activationForm=activation.createActivationForm();
            activationForm.setCommandListener(this);
            //display activation form
            display.setCurrent(activationForm);

            try {
            // The property may be null; the resulting exception is caught below and only printed.
            String model = System.getProperty("microedition.platform");
            if (model.startsWith("Nokia")) {

            } else {
                // Focus moves to the code field on every platform except those whose name starts
                // with "Nokia".
                display.setCurrentItem(activation.codeField);
            }
            }catch(Exception e) {System.out.println(e);}
        
        }//end if not activated

        //if activated
        else{
            // The score screen below is built whether or not this branch ran.
            logOn();
        }//end else

        //new score screen
        scoreScreen=new ScoreScreen(appName,display);

        //add score controls
        Command top5=new Command("Retrieve Top Five", Command.ITEM, 0);
        Command submitScore=new Command("Submit Score", Command.ITEM, 0);
        Command changeName=new Command("Change Player Name", Command.ITEM, 0);

        scoreScreen.addCommand(submitScore);
        scoreScreen.addCommand(top5);
        scoreScreen.addCommand(changeName);

        scoreScreen.setCommandListener(this);


    }//end startapp


    /** the command handler */
    public void commandAction(Command c, Displayable d) {

        // Labels are shared across forms, so "Exit" and "Get Code" act the same wherever they
        // appear.
        String label = c.getLabel();

        //if exit command is activated
        if (label.equals("Exit")) {
            destroyApp(true);
        }//end if exit command is activated

        //if "back" is pressed
        if (label.equals("Back")){
            // Resetting this flag makes the next "Get Code" show the country form again instead of
            // sending.
            activation.codeRequested=false;
            if (activated ==false) display.setCurrent(activationForm);
            else MainMenu();
        }//end if "back" is pressed

        //if sound is pressed
        if (label.equals("Sound")) {
            display.setCurrent(soundSettings.soundForm);
        }//end if sound is pressed

        //if submit code is activated
        if (label.equals("Submit Code")){
            // A failed code leaves the activation form on screen with no message.
            boolean result= activation.verifyCode();
             if (result == true) {
                 // The flag is set after logOn, so "Back" returns to the main menu from then on.
                 logOn();
                 activated=true;
             }
             else {

             }
        }//if submit code is activated

        //if the activation manager needs to send a code request
        if (label.equals("Get Code")){
            //if code not already requested
            if (activation.codeRequested == false) {
                //show country entry form
                Form getCode=activation.createGetCodeForm();
                // The country form also has a "Get Code" command; the flag set below makes its
                // press send the request.
                getCode.setCommandListener(this);
                display.setCurrent(getCode);
                activation.codeRequested=true;
            }//end if code not already requested

            //if code requested
            else {

                //send code request
                activation.sendCodeRequest();
                // Cleared so that a later "Get Code" shows the country form again.
                activation.codeRequested=false;
                display.setCurrent(activationForm);
            }

        }//end if the activation manager needs to send the sms request

        //if save sound setting is pressed
        if (c == soundSettings.saveCommand) {
            int soundSetting=soundSettings.soundChoice.getSelectedIndex();
            soundSettings.saveSetting(soundSetting);
            MainMenu();
        }//end if save sound setting is pressed

        //if save password was pressed
        if (c == setPasswordCommand) {
            String password=passwordField.getString();
            String confirm=confirmField.getString();
            //if passwords do not match
            if (!password.equals(confirm)) {
                // Mismatch is checked first, so the blank test below only sees equal strings, and
                // one blank means both are blank.
                messageItem.setText("Please ensure the passwords match.");
            }//end if passwords do not match

            //if passwords are not blank
            else if (!password.equals("") && !confirm.equals("")) {
                // The form stays on screen with a message if the store refuses the password.
                if (passwordStore.setPassword(password)) MainMenu();
                else messageItem.setText("The password could not be saved.");
            }//end passwords are not blank

            //if passwords are blank
            else {
                messageItem.setText("Please enter a valid password");
            }
        }//end if save password was pressed

        //if login attempted
        if(c == loginCommand) {
            // Compared with equals, so the entry has to match case and length exactly.
            String correctPassword = passwordStore.getPassword();
            String password=loginField.getString();

            //if correct
            if (correctPassword.equals(password)) {
                //load main menu
                MainMenu();
            }//end if correct

            //if incorrect
            else {
                messageItem.setText("You have entered a incorrect password.");
            }
        }//end if login attempted

        //if change user password pressed
        if (c==changePasswordCommand) {
            String password=passwordField.getString();
            String confirm=confirmField.getString();
            if (!password.equals(confirm)) {
                messageItem.setText("Please ensure the passwords match.");
            }

            else if (!password.equals("") && !confirm.equals("")) {
                if (passwordStore.changePassword(password)) MainMenu();
                else messageItem.setText("The password could not be saved.");
            }

            else {
                messageItem.setText("Please enter a valid password");
            }
        }

        //if in main menu and select command is pressed
        if (d.equals(mainMenu)) {
            if (c==List.SELECT_COMMAND){
                // Indexes 0 to 4 follow the append order in MainMenu.
                if (d.equals(mainMenu)) {
                    int selected = mainMenu.getSelectedIndex();
                    //if view entries command is activated
                    if (selected == 0) {
                        new EntryListScreen(this);
                    }//end if view entries command is activated

                    //if add new entry command is activated
                    else if (selected==1) {
                        new EntryFormScreen(this);
                    }//end if add new entry command is activated

                    //if change details command is activated
                    else if (selected == 2) {
                        changeLogonPassword();
                    }//end if change details command is activated

                    //if credits command is activated
                    else if (selected ==3) {

                        CreditsScreen creditsScreen=new CreditsScreen();
                        creditsScreen.loadCredits(this,appName);
                    }//end if credits command is activated

                    //if exit command is activated
                    else if (selected == 4) {
                        destroyApp(true);
                    }//end if exit
                }
            }
        }//end if in main menu and select command is pressed


    }//end the command handler

//************** Additional Methods ************************************************

    /** Displays the main menu with the currently available options */
    public void MainMenu() {
        //Clear the memory for new items
        mainMenu = null;

        //construct the menu
        mainMenu=new List(appName, List.IMPLICIT);
        // Rebuilt on every call, so appending or reordering entries here changes the indexes used
        // in commandAction.
        mainMenu.append("View Entries", openLockImage);
        mainMenu.append("Store New Entry", logoImage);
        mainMenu.append("Change Details", logoImage);
        mainMenu.append("Credits",creditsImage);
        mainMenu.append("Exit", offImage);
        mainMenu.addCommand(new Command("Sound", Command.ITEM, 2));
        mainMenu.setCommandListener(this);


        display.setCurrent(mainMenu);

     }//end main menu

    /** Asks the user to set the logon password, or to enter it if one is stored */
    public void logOn() {
        //make sure password exists
        try {
            // A store with no records means no password has been set yet.
            RecordStore store=RecordStore.openRecordStore("Q-SecureData1", true);
            if (store.getNumRecords() <=0) {
                //request password
                setLogonPassword();
            }//end if password does not exist in memory
            else {
                //ask for password
                enterPassword();
            }//end else

        }//try to read password

        catch(Exception e) {
            // If the store cannot be opened, no password form is shown and the current screen
            // stays.
            System.out.println(e);
        }

    }//end logIn

    /** User enters password */
    public void setLogonPassword() {

        //declare form and items
        Form passwordForm=new Form("Set Password");
            // These fields are replaced on each call and read by commandAction, so they always
            // refer to the most recently shown form.
            passwordField=new TextField("Password:", "", maxPasswordLength, TextField.PASSWORD);
            confirmField=new TextField("Comfirm Password:", "", maxPasswordLength, TextField.PASSWORD);
            setPasswordCommand=new Command("Set Password", Command.ITEM,1);
            messageItem=new StringItem("", "");

        //append items
        passwordForm.append(passwordField);
        passwordForm.append(confirmField);
        passwordForm.append(messageItem);

        //add commands
        passwordForm.addCommand(setPasswordCommand);

        //set listener
        passwordForm.setCommandListener(this);

        //display
        display.setCurrent(passwordForm);
    }

    /** User enters password */
    public void changeLogonPassword() {

        //declare form and items
        Form passwordForm=new Form("Change Password");
            passwordField=new TextField("Password:", "", maxPasswordLength, TextField.PASSWORD);
            confirmField=new TextField("Comfirm Password:", "", maxPasswordLength, TextField.PASSWORD);
            // Has the same label as setPasswordCommand; commandAction tells them apart by
            // identity.
            changePasswordCommand=new Command("Set Password", Command.ITEM,1);
            messageItem=new StringItem("", "");

        //append items
        passwordForm.append(passwordField);
        passwordForm.append(confirmField);
        passwordForm.append(messageItem);

        //add commands
        passwordForm.addCommand(changePasswordCommand);

        //set listener
        passwordForm.setCommandListener(this);

        //display
        display.setCurrent(passwordForm);
    }

    /** user enters password when starting program */
    public void enterPassword() {

        // If the lock image fails to load, the whole form is skipped and the current screen stays.
        try {
        //declare form and items
        Image lockImage=Image.createImage("/lock.png");
        Form passwordForm=new Form("Enter Password");
            StringItem enterItem= new StringItem ("Password:", "");
            loginField=new TextField("", "", maxPasswordLength, TextField.PASSWORD);
            loginCommand=new Command("Log In", Command.ITEM,1);
            messageItem=new StringItem("", "");

        //append items
        passwordForm.append(enterItem);
        passwordForm.append(loginField);
        passwordForm.append(messageItem);
        passwordForm.append(lockImage);

        //add commands
        passwordForm.addCommand(exitCommand);
        passwordForm.addCommand(loginCommand);

        //set listener
        passwordForm.setCommandListener(this);

        //display
        display.setCurrent(passwordForm);
        } catch(Exception e) {System.out.println(e);}
    }


}//end secureData
