package tennis;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Represents the mobile Java application.
 * This includes the application's entry and exit points.
 */
public class Midlet extends MIDlet {
	/**
	 * Set in the constructor and cleared by exit(); other code reaches the MIDlet through it.
	 */
	public static Midlet instance;
	/** Main game object. */
	private TennisGame game = new GameScreen();

	public Midlet() {
		instance = this;
	}

	public void startApp() {
		game.onStart();
	}

	public void setDisplay( Displayable displayable ) {
		Display disp = Display.getDisplay(this);
		disp.setCurrent( displayable );
	}

	public void pauseApp() {
	}
	
	/** Handles all terminate events. */
	public void destroyApp( boolean unconditional ) {
		// Every terminate path, whether forced or via exit(), goes through this call.
		game.release();
	}

	public static void exit() {
		instance.destroyApp( true );
		// notifyDestroyed does not call destroyApp, so it is called explicitly first.
		instance.notifyDestroyed();
		instance = null;
	}
	
}
