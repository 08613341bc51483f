package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A skin drawable: paints itself into a rectangle, has a natural size (0 when it has none) and a
 * padding that content laid over it keeps clear of.
 */
public abstract class Renderable {

	public abstract void paint(Graphics g, Rect target);

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	/**
	 * Returns a copy of the padding: left, top, right, bottom in left, top, width, height.
	 */
	public Insets getBounds() {
		return new Insets(padding);
	}

	public final void setBounds(int left, int top, int right, int bottom) {
		padding.left = left;
		padding.top = top;
		padding.width = right;
		padding.height = bottom;
	}

	protected boolean visible = true;
	private final Insets padding = Insets.empty();
}
