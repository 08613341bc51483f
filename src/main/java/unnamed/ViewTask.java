/*
 * Base class for a Runnable tied to a widget. begin records the scene, resets progress, takes the
 * scene's root viewport, asks the scene for a snapshot and marks the task active. stop undoes this
 * once per begin, and scheduleRun queues the task on the display's serial queue.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.PersiaMidlet;

public abstract class ViewTask implements Runnable {
	private Widget sceneRef;
	private int progress;
	private GameCanvas view;
	private boolean active;
	
	public final void begin(Widget scene) {
		sceneRef = scene;
		progress = 0;
		view = sceneRef.getRootViewport();
		
		//set dirty region (no region is provided)
		Rect bounds = null;
		if (view != null && bounds != null)
			view.captureImage(bounds);
		
		sceneRef.createSnapshot();
		active   = true;
	}
	
	/**
	 * Does nothing unless the task is active, so a second call after stopping has no effect.
	 */
	public final void stop() {
		if (active) {
			active   = false;			
			progress = 0;
			
			//reset dirty region (no region is provided)
			Rect bounds = null;
			if (view != null && bounds != null)
				view.repaintRect(bounds);
			
			view = null;
		}
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final void scheduleRun(Graphics g) {
		PersiaMidlet.getDisplay().callSerially(this);
	}
	
}
