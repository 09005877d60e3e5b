import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/** The form for the top five high scores */
public final class ScoreScreen extends Form {

    //////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////
    public ScoreScreen(String appName, Display display) {
        // The form gets only the title, and no items are added here.
        super(appName);
    }//end constructor

}// end score screen
