import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the distributor's wrapper that the phone build links in; the real one cannot be
 * had. Only the three members that HelloWorld calls: a MIDlet's first start answers 0, every
 * later one 2 (a resume); it never objects to destroyApp and leaves notifyDestroyed to the game.
 */
public class KaladorFP {

	static MIDlet started;

	public static int fp_startApp(MIDlet midlet) {
		if (midlet == started)
			return 2;
		started = midlet;
		return 0;
	}

	public static boolean fp_destroyApp(boolean conditional) {
		return false;
	}

	public static boolean fp_notifyDestroyed() {
		return false;
	}
}
