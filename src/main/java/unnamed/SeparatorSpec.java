package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A horizontal rule of the given width in pixels, drawn in a paragraph before the footnotes.
 */
public final class SeparatorSpec extends BaseImage {
	private int width;

	public SeparatorSpec(int width) {
		this.width = width;
	}

	public final boolean ensureLoaded() {
		return true;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return 7;
	}

	public final void paint(Graphics g, Point p) {
		g.setColor(Colors.colorGray);
		g.drawLine(p.xPos, p.yPos + 3, p.xPos + width - 1, p.yPos + 3);
	}
}
