/*
 * Base class for an animation run on the display's serial queue. attach binds a canvas and resets
 * progress to 0. isRunning stays true until complete sets progress to 100 and repaints the
 * attached canvas, if there is one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.PersiaMidlet;

public abstract class AnimationTask implements Runnable {
	private int progress;
	private GameCanvas view;
	
	public abstract boolean step();
	

	public final void complete() {
		progress = 100;
		
		if (view != null)
			view.repaint();
	}

	public final boolean isRunning() {
		return (progress < 100);
	}
	
	public final void scheduleRun(Graphics g) {
		PersiaMidlet.getDisplay().callSerially(this);
	}

	public final void attach(GameCanvas view) {
		this.view  = view;
		progress = 0;
	}
	
	public static void doNothing() {}
}
