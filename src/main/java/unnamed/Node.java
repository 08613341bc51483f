package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An inline box: the characters offset..end of its source, laid out by TextLayout. load measures
 * it into measuredWidth, height and spaceCount (stretchable characters) and may split off the rest
 * as next; the layout then sets bounds, in layout coordinates, before painting.
 */
public abstract class Node {
	public Source source;
	public int offset;
	public int end;
	public boolean leading;
	public Node next;
	public Rect bounds;
	public int height;
	public int measuredWidth;
	public int spaceCount;

	public Node(Source source, int start, int end, boolean leading) {
		this.source = source;
		this.offset = start;
		this.end = end;
		this.leading = leading;
	}

	// Links n after prev, when there is one, and returns n
	public static Node link(Node prev, Node n) {
		if (prev != null) {
			prev.next = n;
		}
		return n;
	}

	/**
	 * Fits the box into maxWidth. Returns 1 when all of it fits, 2 when the row must end after it
	 * (the rest, if any, is linked as next), 3 when it was cut at the overflowing character
	 * (stopCondition 1), and 0 when nothing fits.
	 */
	public abstract int load(int maxWidth, int stopCondition, int c);

	public abstract void paint(Graphics g, Point p);

	// Paints with the colours of spans, which start at this box's first character
	public abstract void paint(Graphics g, Point p, SpanList spans);

	// The caret nearest to x
	public abstract Placement getCaretAt(int x, Rect clip);

	// The caret before character index
	public abstract Placement getCaretBefore(int index, Rect clip);

	public abstract int getCharCount();
}
