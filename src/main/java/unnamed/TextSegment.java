package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

// Represents a segment of styled text
public final class TextSegment extends Node {
	private boolean rtlOrder;
	/**
	 * Glyph indices filled by load and trimmed to getCharCount when the segment is split.
	 */
	private int[] charCodes;
	/**
	 * Filled once by layoutGlyphs. Later calls reuse it.
	 */
	private int[] xPositions;
	private int[] yOffsets;
	private int baseline;
	
	public TextSegment(TextRun source, int start, int end, boolean leading, boolean rtlOrder) {
		super(source, start, end, leading);
		this.leading = leading;
		this.rtlOrder = rtlOrder;
	}

	// Paints the text on the screen
	public final void paint(Graphics g, Point p) {
		// layoutGlyphs does nothing until bounds is set, and runs only once. Without a font
		// nothing is drawn.
		layoutGlyphs();
		
		TextAttributes a = ((TextRun) source).style;
		BitmapFont f = a.getFont();
		if (f == null) {
			return;
		}
		
		Rect rect = new Rect(bounds);
		rect.translate(p);
		GraphicsUtil.fillBounds(g, rect, a.background);
		
		int count = getCharCount();
		int y = baseline + p.yPos;
		
		for (int i = 0; i < count; i++) {
			f.drawChar(g, charCodes[i], a.foreground, p.xPos + xPositions[i], y + yOffsets[i], rtlOrder);
		}
	}

    // Paints the text on the screen using the colors of the span list
    public final void paint(Graphics g, Point p, SpanList spans) {
		layoutGlyphs();
		BitmapFont f = ((TextRun) source).style.getFont();
		if (f == null) {
			return;
		}
		
		Enumeration styleRuns = spans.elements();
		StyleRun styleRun = null;
		int c = 0;
		int count = getCharCount();
		int y = baseline + p.yPos;
		
		while ((c < count) && styleRuns.hasMoreElements()) {
			styleRun = (StyleRun) styleRuns.nextElement();
			// Spans colored 0xFFFFFF get no background fill.
			if (styleRun.color != 0xFFFFFF) {
				Rect rect = new Rect(bounds);
				rect.x = xPositions[c];
				// A span running past the segment ends at the segment edge, which is bounds.x when
				// rtlOrder lays glyphs out right to left.
				rect.width = ((c + styleRun.length < count) ? xPositions[c + styleRun.length] : ((rtlOrder) ? bounds.x : bounds.getRight())) - rect.x + 1;
				// Right-to-left positions give a negative width. It is flipped here so fillBounds
				// gets a positive rectangle.
				if (rect.width < 0) {
					rect.width = -rect.width;
					rect.x -= rect.width - 1;
				}
				if (rect.height < 0) {
					rect.height = -rect.height;
					rect.y -= rect.height - 1;
				}
				rect.translate(p);
				GraphicsUtil.fillBounds(g, rect, styleRun.color);
			}
			
			// Spans are consumed in order from this segment's first character, so the list must
			// start at this segment's offset.
			int i3 = Math.min(styleRun.length, count - c);
			while (i3 > 0) {
				int x = xPositions[c];
				f.drawChar(g, charCodes[c++], styleRun.style, p.xPos + x, y + yOffsets[c - 1], rtlOrder);
				i3--;
			}
		}
	}

	// Measures how much of the text fits in the given width, splitting off the rest
	public final int load(int maxsz, int stopCondition, int c) {
		TextRun run = (TextRun) source;
		BitmapFont font = run.style.getFont();
		if (font == null) {
			return 0;
		}
		
		// Measures at most max(20, 4*maxsz/averageWidth) characters. Example: maxsz 100 with
		// average width 8 gives 50.
		int count = Math.min(offset + Math.max(20, (maxsz << 2) / font.getCharWidth()), end);
		String copy = run.text.substring(offset, count);
		charCodes = font.getCharIndices(copy, leading, rtlOrder);
		
		spaceCount = 0;
		int length = copy.length();
		int reason = 0;
		int splitAt = 0;
		int newWidth = 0;
		int pixels = 0;
		
		for (int i3 = 0; i3 < length; i3++) {
			int advance;
			CharInfo inf = TextUtil.getCharInfo(copy.charAt(i3));
			// Combining marks add no width.
			if (inf.isCombiningMark()) {
				advance = 0;
			} else {
				advance = font.getWidth(charCodes[i3]);
			}
			// A bit-64 character never counts as overflowing.
			if ((newWidth + advance >= maxsz - pixels) && (!inf.canBreakAfter())) {
				if (stopCondition == 1 && i3 > 0) {
					splitAt = i3;
					pixels += newWidth;
					reason = 3;
				}
				break;
			}
			newWidth += advance;
			// A bit-64 character ends the line with reason 2, and the split goes after it. spaceCount
			// counts the bit-8 characters that fit.
			if (inf.canBreakAfter()) {
				reason = 2;
				pixels += newWidth;
				newWidth = 0;
				splitAt = i3 + 1;
				if (inf.isSpace()) {
					spaceCount++;
				}
			}
			// Reaching the last character means everything fits (reason 1), unless stopCondition
			// is 2.
			if ((i3 == length - 1) && (stopCondition != 2)) {
				pixels += newWidth;
				reason = 1;
				break;
			}
		}
		
		// measuredWidth holds the measured width. layoutGlyphs subtracts it from the bounds width to get
		// spare pixels.
		measuredWidth = pixels;
		height = font.getHeight();
		
		// Reason 0 means stopped without fitting, 1 all fit, 2 line break, 3 overflow with
		// stopCondition 1.
		if (reason == 2 || reason == 3) {
			// A bit-8 character just before the split is not counted, so it gets no extra width.
			if (TextUtil.getCharInfo(copy.charAt(splitAt - 1)).isSpace()) {
				spaceCount--;
			}
			
			// The rest becomes a new segment linked right after this one, and charCodes is cut to
			// this segment's length.
			if (splitAt < length) {
				Node rest = new TextSegment(run, offset + splitAt, end, leading, rtlOrder);
				end = offset + splitAt;
				int[] temp = charCodes;
				charCodes = new int[getCharCount()];
				System.arraycopy(temp, 0, charCodes, 0, getCharCount());
				
				rest.next = next;
				next = rest;
			}
		}
		
		return reason;
	}

	// Finds the character position nearest to the given x coordinate
	public final Placement getCaretAt(int x, Rect clip) {
		layoutGlyphs();
		
		int i = 0;
		// lastDistance starts at 1000. The scan stops once the distance grows more than 5 pixels past the
		// previous one.
		int lastDistance = 1000;

		for (int count = getCharCount(); i < count; i++) {
			int distance = xPositions[i] - x;
			if (Math.abs(distance) > Math.abs(lastDistance) + 5) {
				break;
			}
			lastDistance = distance;
		}

		Placement data = new Placement();
		BitmapFont font = ((TextRun) source).style.getFont();
		if (font != null) {
			if (i > 0) {
				data.position.moveTo(xPositions[i-1], baseline);
				int diff = font.getWidth(charCodes[i-1]);
				// Past the last character the caret sits after it, shifted by its width, and
				// shifted leftward in right-to-left layout.
				if (i != getCharCount()) {
					i--;
				} else {
					data.position.xPos += (rtlOrder) ? -diff : diff;
				}
			}
		}

		data.count = i;
		data.advance = height;
		return data;
	}
	
	// Returns the position of the character at the given index
	public final Placement getCaretBefore(int index, Rect clip) {
		layoutGlyphs();
		Placement data = new Placement();
		BitmapFont font = ((TextRun) source).style.getFont();
		
		if (index < getCharCount()) {
			data.position.moveTo(xPositions[index], baseline);
		} else if (font != null) {
			// An index at or past the end uses the last glyph's position plus its width.
			data.position.moveTo(xPositions[index-1], baseline);
			int diff = font.getWidth(charCodes[index-1]);
			data.position.xPos += (rtlOrder) ? -diff : diff;
		}
		
		data.count = index;
		data.advance = height;
		return data;
	}

	// Computes the glyph positions, spreading extra width over the spaces
	private void layoutGlyphs() {
		if (xPositions != null || bounds == null) {
			return;
		}
		
		TextRun run = (TextRun) source;
		BitmapFont font = run.style.getFont();
		if (font == null) {
			return;
		}
		
		String copy = run.text.substring(offset, end + ((end < run.getTextLength()) ? 1 : 0));
		int last = getCharCount();
		int baseX = 0;
		int baseWidth = 0;
		int pixels = bounds.width - measuredWidth;
		// Spare width is spread over the spaceCount bit-8 characters. Example: 10 spare pixels over 3
		// gives 3 each, plus 1 more to the first.
		int pixelsPerSpace = (spaceCount > 0) ? pixels / spaceCount : 0;
		int extraPixels = (spaceCount > 0) ? pixels % spaceCount : 0;
		CharInfo prevInfo = null;
		int x = bounds.x;
		int prevTop = 0;
		int prevBottom = 0;
		baseline = bounds.y + run.style.baselineOffset;
		xPositions = new int[last];
		yOffsets = new int[last];
		
		int delta = font.getHeight() / 2;
		int offsetTop = font.getHeight() / 6;
		int offsetBottom = (font.getHeight()) / 10;

		// In right-to-left layout glyphs are placed from the right edge leftward.
		if (rtlOrder) {
			x += bounds.width - 1;
		}
		for (int i = 0; i < last; i++) {
			CharInfo inf = TextUtil.getCharInfo(copy.charAt(i));
			int glyphIndex = charCodes[i];
			byte inkTop = font.getTop(glyphIndex);
			byte inkBottom = font.getBottom(glyphIndex);
			int width = font.getWidth(glyphIndex);
			if (inf.isCombiningMark() && prevInfo != null) {
				// Combining marks are centered over the previous glyph
				xPositions[i] = baseX - ((baseWidth - width) / 2);
				if (prevInfo.isCombiningMark()) {
					yOffsets[i] = (font.getTop(glyphIndex) < delta) ? prevTop - inkBottom - 1 : prevBottom - inkTop + 1;
				} else {
					yOffsets[i] = (font.getTop(glyphIndex) < delta) ? Math.max(-1, prevTop - inkBottom - offsetTop) : Math.min(1, prevBottom - inkTop + offsetBottom);
				}
			} else {
				baseWidth = width;
				if (inf.isSpace()) {
					width += pixelsPerSpace + ((extraPixels > 0) ? 1 : 0);
					extraPixels--;
				}
				if (!rtlOrder) {
					xPositions[i] = x;
					baseX = x;
					x += width;
				} else {
					xPositions[i] = x;
					baseX = x;
					x -= width;
				}
			}
			if (rtlOrder) {
				prevTop = inkTop + yOffsets[i];
				prevBottom = inkBottom + yOffsets[i];
			} else {
				prevTop = inkTop;
				prevBottom = inkBottom;
			}
			prevInfo = inf;
		}
	}

	public final int getCharCount() {
		return end - offset;
	}
}
