package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A paragraph broken into rows. Each source of the paragraph gives a chain of boxes (Nodes), which
 * fill rows up to the width, breaking after spaces. Boxes run right to left in right-to-left
 * paragraphs, and rows are aligned by the style's mode: 1 left, 2 right, 4 centred, 3 justified
 * (the last row and rows ended by a line break keep to the start side), others the start side.
 * Rows are separated by the style's line gap, and its margin is left below the last row.
 * A caret position is a row and a column; columns count the row's characters.
 */
public final class TextLayout implements SizedRenderable {
	private Vector rows = new Vector();
	private boolean reversed;
	private int width;
	private int widest;
	private int height;
	private int gap;
	private int fontVersion = BitmapFont.version;

	private TextLayout(Paragraph p, int w, boolean wrap) {
		Style style = p.getStyle();
		reversed = style.rightToLeft;
		width = w;
		gap = style.getLineGap();
		// Without wrapping only line breaks end rows
		int limit = wrap ? w : 1 << 20;
		CellRow row = new CellRow(0);
		for (Enumeration e = p.elements(); e.hasMoreElements();) {
			Node n = ((Source) e.nextElement()).createBlock(reversed, reversed);
			while (n != null) {
				int reason = n.load(limit - row.width, 0, 0);
				if (reason == 0 && row.nodes.isEmpty()) {
					// No break fits in an empty row: cut at the overflow, or take the box whole
					reason = n.load(limit, 1, 0);
					if (reason == 0) {
						reason = n.load(1 << 20, 0, 0);
					}
				}
				if (reason != 0) {
					row.add(n);
				}
				if (reason != 1) {
					row.wrapped = !(n.source instanceof AlignSpec);
					rows.addElement(row);
					row = new CellRow(row.start + row.extent);
				}
				if (reason != 0) {
					n = n.next;
				}
			}
		}
		if (!row.nodes.isEmpty() || rows.isEmpty()) {
			rows.addElement(row);
		}
		getLastRow().extent++;
		arrange(style.mode, style.margin);
	}

	// Sets the bounds of every box and row
	private void arrange(int mode, int margin) {
		int y = 0;
		for (int i = 0; i < rows.size(); i++) {
			CellRow r = (CellRow) rows.elementAt(i);
			int h = 0;
			int spaces = 0;
			for (Enumeration e = r.nodes.elements(); e.hasMoreElements();) {
				Node n = (Node) e.nextElement();
				h = Math.max(h, n.height);
				spaces += n.spaceCount;
			}
			if (h == 0 && BitmapFont.getCurrent() != null) {
				h = BitmapFont.getCurrent().getHeight();
			}
			int spare = width - r.width;
			int align = mode;
			if (align == 3 && (!r.wrapped || spaces == 0 || i == rows.size() - 1)) {
				align = 0;
			}
			if (align != 1 && align != 2 && align != 3 && align != 4) {
				align = reversed ? 2 : 1;
			}
			int x = (align == 2) ? spare : ((align == 4) ? spare / 2 : 0);
			if (align != 3) {
				spare = 0;
			}
			if (reversed) {
				x += r.width + spare;
			}
			int done = 0;
			for (Enumeration e = r.nodes.elements(); e.hasMoreElements();) {
				Node n = (Node) e.nextElement();
				// Justified rows spread the spare width over the spaces of their boxes
				int w = n.measuredWidth;
				if (spare > 0) {
					w += spare * (done + n.spaceCount) / spaces - spare * done / spaces;
					done += n.spaceCount;
				}
				if (reversed) {
					x -= w;
				}
				n.bounds = new Rect(x, y + h - n.height, w, n.height);
				if (!reversed) {
					x += w;
				}
			}
			r.rect = new Rect(0, y, width, h);
			widest = Math.max(widest, r.width);
			y += h + gap;
		}
		height = y - gap + margin;
	}

	// Lays out a paragraph; null gives null
	public static TextLayout layoutParagraph(Paragraph p, int width, boolean wrap) {
		return (p == null) ? null : new TextLayout(p, width, wrap);
	}

	/**
	 * Lays out mapped text in one style. dir is 0 for the direction of the text, 1 left-to-right or
	 * 2 right-to-left; align is a Style mode.
	 */
	public static TextLayout createLayout(String text, int width, byte dir, byte align, TextAttributes a, boolean wrap) {
		Style style = new Style(dir == 2 || (dir == 0 && TextUtil.getDirection(text) == 2), (short) 0);
		style.mode = align;
		Paragraph p = new Paragraph(style);
		p.addStyledText(text, a, null);
		return new TextLayout(p, width, wrap);
	}

	public static TextLayout createLayoutWithStyle(String text, int width, boolean rtl, byte align, TextAttributes a, boolean wrap) {
		return createLayout(text, width, rtl ? (byte) 2 : (byte) 1, align, a, wrap);
	}

	/**
	 * The buildText methods lay text out in a rect, paint it there and return the layout. anchor
	 * places the block vertically, as a Graphics anchor (TOP, VCENTER or BOTTOM).
	 */
	public static TextLayout buildText(Graphics g, String text, Rect rect, byte align, TextAttributes a, boolean wrap, int anchor) {
		return paintIn(g, createLayout(text, rect.width, (byte) 0, align, a, wrap), rect, anchor);
	}

	public static TextLayout buildTextWithFlag(Graphics g, String text, Rect rect, boolean rtl, byte align, TextAttributes a, boolean wrap, int anchor) {
		return paintIn(g, createLayoutWithStyle(text, rect.width, rtl, align, a, wrap), rect, anchor);
	}

	public static TextLayout buildTextAuto(Graphics g, String text, Rect rect, boolean rtl, byte align, TextAttributes a, int anchor) {
		return buildTextWithFlag(g, text, rect, rtl, align, a, false, anchor);
	}

	public static TextLayout buildTextDefault(Graphics g, String text, Rect rect, TextAttributes a, int anchor) {
		return buildText(g, text, rect, (byte) 0, a, false, anchor);
	}

	// Lays out inside the margins, wrapping when they are fixed, centred vertically
	public static TextLayout buildTextInRect(Graphics g, String text, Rect rect, Margins m, byte align, TextAttributes a) {
		Rect inner = new Rect(rect);
		inner.shrink(m.left, m.top, m.right, m.bottom);
		return buildText(g, text, inner, align, a, m.fixed, Graphics.VCENTER);
	}

	private static TextLayout paintIn(Graphics g, TextLayout layout, Rect rect, int anchor) {
		layout.paint(g, Rect.align(rect, rect.width, layout.height, anchor).getTopLeft());
		return layout;
	}

	// The laid-out size; the width is the given width, or the widest row when that is wider
	public final Size getBounds() {
		return new Size(Math.max(width, widest), height);
	}

	// The widest row by the height
	public final Size getMaxSize() {
		return new Size(widest, height);
	}

	// False once a font has been reloaded since this layout was made
	public final boolean isLaidOut() {
		return fontVersion == BitmapFont.version;
	}

	public final boolean isReversed() {
		return reversed;
	}

	public final int getRowCount() {
		return rows.size();
	}

	public final CellRow getRow(int row) {
		return (CellRow) rows.elementAt(row);
	}

	public final CellRow getLastRow() {
		return (CellRow) rows.lastElement();
	}

	public final Rect getLineRect(int row) {
		return new Rect(getRow(row).rect);
	}

	// The row at the point's y, clamped to the first and last rows
	public final int indexOf(Point p, Rect clip) {
		int i = 0;
		while (i < rows.size() - 1 && p.yPos > getRow(i).rect.getBottom() + gap) {
			i++;
		}
		return i;
	}

	// The character offset in the paragraph of a row and column
	public final int getCharOffset(int row, int column) {
		return getRow(row).start + column;
	}

	// The row and column of a character offset
	public final Range locate(int offset) {
		int i = 0;
		while (i < rows.size() - 1 && offset >= getRow(i).start + getRow(i).extent) {
			i++;
		}
		return new Range(i, offset - getRow(i).start);
	}

	// The caret at a row and column, its position relative to the row's rect
	public final Placement getPointInLine(int row, int column) {
		CellRow r = getRow(row);
		Placement data = null;
		int c = column;
		for (int i = 0; i < r.nodes.size(); i++) {
			Node n = (Node) r.nodes.elementAt(i);
			int count = n.getCharCount();
			if (c < count || i == r.nodes.size() - 1) {
				data = n.getCaretBefore(Math.min(c, count), null);
				break;
			}
			c -= count;
		}
		return place(data, r, row, column);
	}

	// The caret nearest a point in layout coordinates, its position relative to the row's rect
	public final Placement getPointAt(Point p) {
		int row = indexOf(p, null);
		CellRow r = getRow(row);
		Node best = null;
		int bestColumn = 0;
		int bestDistance = Integer.MAX_VALUE;
		int column = 0;
		for (Enumeration e = r.nodes.elements(); e.hasMoreElements();) {
			Node n = (Node) e.nextElement();
			int d = Math.max(n.bounds.x - p.xPos, p.xPos - n.bounds.getRight());
			if (d < bestDistance) {
				bestDistance = d;
				best = n;
				bestColumn = column;
			}
			column += n.getCharCount();
		}
		Placement data = (best == null) ? null : best.getCaretAt(p.xPos, null);
		return place(data, r, row, (data == null) ? 0 : bestColumn + data.count);
	}

	private Placement place(Placement data, CellRow r, int row, int column) {
		if (data == null) {
			data = new Placement();
			data.position.xPos = reversed ? width - 1 : 0;
			data.position.yPos = r.rect.y;
			data.advance = r.rect.height;
		}
		data.position.translate(-r.rect.x, -r.rect.y);
		data.offset = row;
		data.count = column;
		return data;
	}

	// The link label of the text under a point, or null
	public final String getTextAt(Point p) {
		CellRow r = getRow(indexOf(p, null));
		for (Enumeration e = r.nodes.elements(); e.hasMoreElements();) {
			Node n = (Node) e.nextElement();
			if (n.bounds.contains(p)) {
				return n.source.getLabel();
			}
		}
		return null;
	}

	public final void paint(Graphics g, Point p) {
		paintWithSpans(g, p, null);
	}

	/**
	 * Paints the rows within the clip; with spans, in their colours, which run from the start of
	 * the paragraph.
	 */
	public final void paintWithSpans(Graphics g, Point p, SpanList spans) {
		int top = g.getClipY() - p.yPos;
		int bottom = top + g.getClipHeight();
		// One copy of the spans, cut as the boxes go (rows follow on, offsets only grow) so that it
		// starts at the first character of the box painted
		SpanList copy = null;
		int cut = 0;
		if (spans != null) {
			copy = new SpanList();
			for (Enumeration s = spans.elements(); s.hasMoreElements();) {
				StyleRun span = (StyleRun) s.nextElement();
				copy.addSpan(span.length, span.style, span.color);
			}
		}
		for (Enumeration e = rows.elements(); e.hasMoreElements();) {
			CellRow r = (CellRow) e.nextElement();
			if (r.rect.getBottom() < top || r.rect.y >= bottom) {
				continue;
			}
			int offset = r.start;
			for (Enumeration f = r.nodes.elements(); f.hasMoreElements();) {
				Node n = (Node) f.nextElement();
				if (copy == null) {
					n.paint(g, p);
				} else {
					copy.removeHead(offset - cut);
					cut = offset;
					n.paint(g, p, copy);
				}
				offset += n.getCharCount();
			}
		}
	}
}
