/*
 * Connects the MIDlet lifecycle to a canvas game and routes start, destroy and exit decisions
 * through KaladorFP, whose return values pick which of the old_ hooks run.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class HelloWorld extends MIDlet {

	public void old_da(boolean conditional) {
	}

	protected void pauseApp() {
	}

	public void exit() {
		destroyApp2(false);
		notifyDestroyed2();
	}

	public void old_sa() throws MIDletStateChangeException {
		Display.getDisplay(this).setCurrent(new HelloWorldCanvas(this));
	}

	public void old_con() {
	}

	/**
	 * A result of 0 runs old_con and then shows the canvas, 2 shows the canvas only, and any other
	 * value leaves the display unchanged.
	 */
	public final void startApp() throws MIDletStateChangeException {
		int fp_sa = KaladorFP.fp_startApp(this);
		if (fp_sa == 0) {
			old_con();
			old_sa();
		}
		else if (fp_sa == 2) {
			old_sa();
		}
	}

	public final void destroyApp(boolean conditional) throws MIDletStateChangeException {
		old_da(conditional);
		if (KaladorFP.fp_destroyApp(conditional))
			throw new MIDletStateChangeException();
	}
	
	public final void destroyApp2(boolean conditional) {
		try {
			old_da(conditional);
		}
		catch (Exception e) {
		}
	}
	
	public final void notifyDestroyed2() {
		if (KaladorFP.fp_notifyDestroyed()) {
		}
		else
			notifyDestroyed();
	}
	
}
