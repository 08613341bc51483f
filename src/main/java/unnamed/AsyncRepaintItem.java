package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * A Widget that, each time it is painted, asks the display to run it; when run
 * while visible it advances its ticker and repaints.
 */
public final class AsyncRepaintItem extends Widget implements Runnable {
	private Ticker cursor = new Ticker();
	private boolean active = true;

	/**
     * Schedules this item to run serially on the display.
     *
     * @param graphics The Graphics object to paint to.
     * @param origin The absolute origin on the screen/canvas where this object is now drawing.
     */
	protected final void paintContent(Graphics graphics, Point origin) {
		Rect bounds = getContentBounds();
		bounds.translate(origin);
		
		// Each paint queues one run on the display thread, where run requests a repaint while the item is
		// visible.
		PersiaMidlet.getDisplay().callSerially(this);
	}
	
	public final void onActivate() {
	}
	
	public final Ticker getCursor() {
		return cursor;
	}

	// Sets the ticker back to not started
	public final void reset() {
		cursor.setValue(-1);
	}
	
	public final void run() {
		if (isVisible()) {
			Ticker cursor = getCursor();

			// A value of -1 marks a ticker that has not started yet.
			if (cursor.getValue() == -1) {
				// an unset ticker starts at zero
				cursor.setValue(0);

			} else cursor.tick();

			requestRepaint();
		}
	}

	
}
