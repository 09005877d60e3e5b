import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/** Shows the credits */
public final class CreditsScreen {

    /**
     * Displays the credits form, its "Back" is handled by the midlet
     */
    public final void loadCredits(secureData midlet, String appName) {

        //declare form
        Form creditsForm=new Form("Credits");

        //append items
        creditsForm.append(midlet.logoImage);
        // The name must stay item 1, after the logo, because the credits test reads it from there.
        creditsForm.append(appName);

        //add commands
        creditsForm.addCommand(new Command("Back", Command.ITEM, 2));

        //set listener
        creditsForm.setCommandListener(midlet);

        //display
        secureData.display.setCurrent(creditsForm);
    }//end load credits

}// end credits screen
