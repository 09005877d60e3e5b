import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The screen shown at start, with the application logo */
public final class SplashScreen extends Canvas {

    /** The application logo */
    private Image logoImage;

    //////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////
    public SplashScreen() {
        try {
            logoImage=Image.createImage("/Q-SecureData.png");
        } catch(Exception e) {
            // A missing image leaves logoImage null, and paint then draws only the white
            // background.
            System.out.println(e);
        }
    }//end constructor

    /** Draws the logo in the middle of the screen */
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logoImage != null) {
            // The anchor is the centre point, so the logo is centred at any screen size.
            g.drawImage(logoImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }//end paint

}// end splash screen
