package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A border stroke: a colour, a width in pixels and a line style (1 dotted, 0 solid).
 */
public final class Stripe {
	final int width;
	private int color, style;

	public Stripe(int color, int width, int style) {
		this.color = color;
		this.width = width;
		this.style = style;
	}

	/**
	 * Draws width nested one-pixel outlines inside r, rounded when arcs are given.
	 */
	final void paint(Graphics g, Rect r, int arcW, int arcH) {
		Rect line = new Rect(r);
		for (int i = 0; i < width; i++, line.shrink(1))
			if (arcW > 0 || arcH > 0)
				GraphicsUtil.drawRoundRectBorder(g, line, arcW, arcH, color, style);
			else
				GraphicsUtil.drawRectBorder(g, line, color, style);
	}
}
