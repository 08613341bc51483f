package unnamed;

import java.util.Vector;

/**
 * One row of a TextLayout: its boxes in text order, the paragraph offset of its first character and
 * its extent, the number of caret columns (the last row has one more, for the end of the text).
 */
public final class CellRow {
	Vector nodes = new Vector();
	int start;
	int extent;
	// The sum of the box widths
	int width;
	// Ended by wrapping, so it may be justified
	boolean wrapped;
	Rect rect;

	CellRow(int start) {
		this.start = start;
	}

	final void add(Node n) {
		nodes.addElement(n);
		extent += n.getCharCount();
		width += n.measuredWidth;
	}

	public final int getExtent() {
		return extent;
	}
}
