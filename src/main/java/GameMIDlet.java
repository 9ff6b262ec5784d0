import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
	/**
	 * The canvas is built with the MIDlet itself at field initialization, before startApp runs.
	 */
	public MyCanvas canvas = new MyCanvas(this);

	public void startApp() throws MIDletStateChangeException 
	{
		if (canvas != null && !canvas.running) {
			// startApp runs again after a pause: the thread is started only when not running.
			canvas.startThread();
		}
		
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() 
	{
	}

	public void destroyApp(boolean unconditional)throws MIDletStateChangeException 
	{		
		exitGame();
		notifyDestroyed();
	}
	
	public void exitGame() {

		if ( canvas != null ) 
		{
			// Only drops this reference; nothing here stops the canvas thread.
			canvas = null;
		}
	}
	

}
