package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * A bitmap font read from a resource (tools/MakeResources.java makes them). Glyph i, for i below
 * the character count, is mapped character i; the joined forms of Farsi/Arabic letters follow.
 * Format, little-endian: u8 line height; u16 glyph count; per glyph u8 width, s8 top and s8 bottom
 * ink row, then for each row from top to bottom (width + 7) / 8 bytes, leftmost pixel in the high
 * bit; u16 character count; per character u16 glyphs of its final, initial and medial forms (its
 * own index where it has none); u16 ligature count; per ligature (lam-alef) u16 first and second
 * character and u16 glyphs of its isolated and final forms.
 */
public final class BitmapFont {
	private static BitmapFont current;
	// Counts loads, so layouts measured with older fonts can tell they are stale
	static int version;

	private int height;
	private int averageWidth;
	private int[] widths;
	private byte[] tops;
	private byte[] bottoms;
	private byte[][] bits;
	private int[] finals;
	private int[] initials;
	private int[] medials;
	private int[] ligatures;

	// Loads a font; the first one loaded becomes the current font
	public static BitmapFont get(String path) {
		BitmapFont font = new BitmapFont();
		font.loadResource(path);
		if (current == null) {
			current = font;
		}
		return font;
	}

	// The font of styles that name none
	public static BitmapFont getCurrent() {
		return current;
	}

	// Reloads this font from another resource
	public final void loadResource(String path) {
		BinaryReader in = new BinaryReader(new ResourceInputStream(path));
		try {
			load(in);
			in.close();
		} catch (IOException e) {
			PersiaMidlet.showError(getClass().getName(), e);
		}
	}

	final void load(BinaryReader in) throws IOException {
		height = in.readUnsignedByte();
		int count = in.readUnsignedShort();
		widths = new int[count];
		tops = new byte[count];
		bottoms = new byte[count];
		bits = new byte[count][];
		int total = 0;
		int used = 0;
		for (int i = 0; i < count; i++) {
			widths[i] = in.readUnsignedByte();
			tops[i] = in.readByte();
			bottoms[i] = in.readByte();
			bits[i] = new byte[Math.max(0, bottoms[i] - tops[i] + 1) * ((widths[i] + 7) >> 3)];
			in.readFully(bits[i]);
			if (widths[i] > 0) {
				total += widths[i];
				used++;
			}
		}
		averageWidth = Math.max(1, total / Math.max(1, used));
		count = in.readUnsignedShort();
		finals = new int[count];
		initials = new int[count];
		medials = new int[count];
		for (int i = 0; i < count; i++) {
			finals[i] = in.readUnsignedShort();
			initials[i] = in.readUnsignedShort();
			medials[i] = in.readUnsignedShort();
		}
		ligatures = new int[in.readUnsignedShort() * 4];
		for (int i = 0; i < ligatures.length; i++) {
			ligatures[i] = in.readUnsignedShort();
		}
		version++;
	}

	public final int getHeight() {
		return height;
	}

	// The average glyph advance
	public final int getCharWidth() {
		return averageWidth;
	}

	public final int getWidth(int glyph) {
		return widths[glyph];
	}

	// The top ink row of the glyph
	public final byte getTop(int glyph) {
		return tops[glyph];
	}

	// The bottom ink row of the glyph
	public final byte getBottom(int glyph) {
		return bottoms[glyph];
	}

	/**
	 * One glyph per character of mapped text: letters take their joined form from the letters
	 * around them, as the character table's joining bits (info[2] 4 and 8) allow; combining marks
	 * in between are skipped. A ligature is drawn for its first letter and glyph 0 (empty) for its
	 * second. Brackets are mirrored when the glyphs run right to left. rtlContext is not needed by
	 * these fonts.
	 */
	public final int[] getCharIndices(String text, boolean rtlContext, boolean rtlOrder) {
		int n = text.length();
		int[] glyphs = new int[n];
		int hidden = -1;
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			int k;
			if (rtlOrder && (k = TextUtil.bracketPairs.indexOf(c)) >= 0) {
				c = TextUtil.mirroredBrackets.charAt(k);
			}
			char next = neighbour(text, i, 1);
			boolean before = joins(c, 8) && joins(neighbour(text, i, -1), 4);
			boolean after = joins(c, 4) && joins(next, 8);
			glyphs[i] = before ? (after ? medials[c] : finals[c]) : (after ? initials[c] : c);
			for (k = 0; k < ligatures.length; k += 4) {
				if (ligatures[k] == c && ligatures[k + 1] == next) {
					glyphs[i] = ligatures[before ? k + 3 : k + 2];
					hidden = text.indexOf(next, i + 1);
				}
			}
			if (i == hidden) {
				glyphs[i] = 0;
			}
		}
		return glyphs;
	}

	// The nearest character before (step -1) or after (1) index that is not a combining mark
	private static char neighbour(String text, int index, int step) {
		for (int i = index + step; i >= 0 && i < text.length(); i += step) {
			if (!TextUtil.getCharInfo(text.charAt(i)).isCombiningMark()) {
				return text.charAt(i);
			}
		}
		return 0xFFFF;
	}

	// Whether a character joins to the following (side 4) or preceding (side 8) letter
	private static boolean joins(char c, int side) {
		return c != 0xFFFF && (TextUtil.getCharInfo(c).info[2] & side) != 0;
	}

	// Draws a glyph with its left edge at x, or its right edge when rtl; y is the top of the line
	public final void drawChar(Graphics g, int glyph, int rgb, int x, int y, boolean rtl) {
		int w = widths[glyph];
		int rows = bottoms[glyph] - tops[glyph] + 1;
		if (w == 0 || rows <= 0) {
			return;
		}
		if (rtl) {
			x -= w - 1;
		}
		byte[] b = bits[glyph];
		int stride = (w + 7) >> 3;
		int oldColor = g.getColor();
		g.setColor(rgb);
		// Runs of ink become one-pixel-high rectangles (drawRGB's alpha is not honoured on every screen)
		for (int r = 0; r < rows; r++) {
			int start = -1;
			for (int c = 0; c <= w; c++) {
				boolean ink = c < w && (b[r * stride + (c >> 3)] & (0x80 >> (c & 7))) != 0;
				if (ink && start < 0) {
					start = c;
				} else if (!ink && start >= 0) {
					g.fillRect(x + start, y + tops[glyph] + r, c - start, 1);
					start = -1;
				}
			}
		}
		g.setColor(oldColor);
	}
}
