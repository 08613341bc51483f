package unnamed;

/**
 * The screen shown on exit: the "end" skin over the whole canvas. Once it is on top, the program
 * ends through destroyApp, so the settings are saved.
 */
public final class ExitHandler extends ScreenChain implements IndexListener {

	private NoorMIDlet midlet;
	private TaskTimer timer;

	public ExitHandler(NoorMIDlet midlet) {
		this.midlet = midlet;
		setBackground("end");
		timer = new TaskTimer(1, this);
	}

	// Became the active screen: leaves the "end" image up for a second, then ends
	protected void onActivated() {
		timer.scheduleOnce(1000L);
	}

	public final void onTimer(int id) {
		midlet.destroyMidlet();
	}
}
