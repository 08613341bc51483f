package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of drawables painted in order: overlaid in one rectangle, or stacked, each inside the
 * previous one's rectangle less that one's padding. Items given by name are looked up in the skin
 * when painted.
 */
public final class BoxGroup extends Renderable {
	private boolean stacked;
	/** Renderables, and Strings naming skin resources. */
	private Vector items;

	private BoxGroup(boolean stacked, int capacity) {
		this.stacked = stacked;
		items = new Vector(capacity);
	}

	public static BoxGroup createStacked(int capacity) {
		return new BoxGroup(true, capacity);
	}

	public static BoxGroup createOverlaid(int capacity) {
		return new BoxGroup(false, capacity);
	}

	/** A null item is skipped. */
	public final void add(Renderable item) {
		if (item != null)
			items.addElement(item);
	}

	public final void addText(String name) {
		items.addElement(name);
	}

	public final void paint(Graphics g, Rect target) {
		Rect r = new Rect(target);
		for (int i = 0; i < items.size(); i++) {
			Object item = items.elementAt(i);
			Renderable child = (item instanceof String) ? SkinManager.getResource((String)item) : (Renderable)item;
			if (child != null) {
				child.paint(g, r);
				if (stacked)
					r.shrink(child.getBounds());
			}
		}
	}
}
