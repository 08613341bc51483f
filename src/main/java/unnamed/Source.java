package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item of a paragraph: a run of text, a picture or a line break. The defaults here are those of
 * the items that are not text.
 */
public abstract class Source {

	// Splits the item into linked inline boxes; mirror and selected give the paragraph direction
	public abstract Node createBlock(boolean mirror, boolean selected);

	// The length in caret positions
	public int getTextLength() {
		return 0;
	}

	// 0xFFFFFF means no colour
	public int getForeground() {
		return 0xFFFFFF;
	}

	public int getBackground() {
		return 0xFFFFFF;
	}

	public String getLabel() {
		return null;
	}

	/**
	 * The box of a picture, or of a line break when image is null. A line break ends its row at zero
	 * width and is as tall as the current font.
	 */
	static final class Block extends Node {
		private BaseImage image;

		Block(Source source, BaseImage image) {
			super(source, 0, source.getTextLength(), false);
			this.image = image;
		}

		public final int load(int maxWidth, int stopCondition, int c) {
			if (image == null) {
				height = (BitmapFont.getCurrent() == null) ? 0 : BitmapFont.getCurrent().getHeight();
				return 2;
			}
			measuredWidth = image.getWidth();
			height = image.getHeight();
			// A picture wider than the space left goes to the next row, or stays when the row is empty
			return (measuredWidth < maxWidth || stopCondition == 1) ? 1 : 0;
		}

		public final void paint(Graphics g, Point p) {
			if (image != null) {
				image.paint(g, new Point(bounds.x + p.xPos, bounds.y + p.yPos));
			}
		}

		public final void paint(Graphics g, Point p, SpanList spans) {
			paint(g, p);
		}

		public final Placement getCaretAt(int x, Rect clip) {
			return getCaretBefore(0, clip);
		}

		public final Placement getCaretBefore(int index, Rect clip) {
			Placement data = new Placement();
			data.position.moveTo(bounds.x, bounds.y);
			data.count = index;
			data.advance = height;
			return data;
		}

		public final int getCharCount() {
			return end - offset;
		}
	}
}
