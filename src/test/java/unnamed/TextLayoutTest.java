package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

import org.junit.Test;

/**
 * Paragraphs laid out by TextLayout with the shipped character table and a font made here. The
 * checks run in the MIDlet class loader (where the table can be read) and report what they see.
 */
public class TextLayoutTest {

	static String check(String name) throws Exception {
		return (String) MidletLoader.run(Checks.class, name);
	}

	public static class Checks {
		/** Glyphs 8 px wide, space 4, rows 10 high; beh's initial form (glyph 256) is 3 wide. */
		static TextAttributes style() throws Exception {
			return style(8, 0);
		}

		/** Without ink (ink 0), or with its leftmost pixels set in row 1 (ink 0xE0: three). */
		static TextAttributes style(int width, int ink) throws Exception {
			TextUtil.load("/files/dat0001.psd");
			int beh = TextUtil.mapChars("\u0628").charAt(0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(10);
			out.write(1);
			out.write(1);
			for (int i = 0; i < 257; i++) {
				out.write(i == ' ' ? 4 : (i == 256 ? 3 : width));
				out.write(ink == 0 ? 0 : 1);
				out.write(ink == 0 ? -1 : 1);
				if (ink != 0)
					out.write(ink);
			}
			out.write(0);
			out.write(1);
			for (int i = 0; i < 256; i++)
				for (int form = 0; form < 3; form++) {
					int glyph = (i == beh && form == 1) ? 256 : i;
					out.write(glyph);
					out.write(glyph >> 8);
				}
			out.write(0);
			out.write(0);
			BitmapFont font = new BitmapFont();
			font.load(new BinaryReader(new MemoryInputStream(out.toByteArray())));
			return new TextAttributes(font, 0, 0xFFFFFF, (short) 0);
		}

		static TextLayout layout(String text, boolean rtl, int mode, int width) throws Exception {
			TextAttributes a = style();
			Paragraph p = new Paragraph(new Style(rtl, (byte) 0, (short) mode, (short) 3, (short) 0));
			p.addStyledText(TextUtil.mapChars(text), a, null);
			return TextLayout.layoutParagraph(p, width, true);
		}

		/** Each row as start+extent and the first..last column of each of its boxes. */
		static String rows(TextLayout t) {
			String s = "";
			for (int i = 0; i < t.getRowCount(); i++) {
				CellRow r = t.getRow(i);
				s += r.start + "+" + r.getExtent();
				for (Enumeration e = r.nodes.elements(); e.hasMoreElements();) {
					Rect b = ((Node) e.nextElement()).bounds;
					s += " " + b.x + ".." + b.getRight();
				}
				s += "; ";
			}
			return s;
		}

		public static String breaking() throws Exception {
			String arabic = "\u0633\u0633\u0633 \u0633\u0633\u0633 \u0633\u0633\u0633";
			return rows(layout("aaa bbb ccc", false, 1, 60)) + "| " + rows(layout(arabic, true, 2, 60)) + "| "
					+ rows(layout("\u0633\u0633\u0633 abc \u0633\u0633\u0633", true, 2, 200)) + "| "
					+ rows(layout("\u0633\u0633\u0633 1.5", true, 2, 200));
		}

		public static String justifying() throws Exception {
			return layout("aaa bbb ccc", false, 3, 60).getPointInLine(0, 4).position.xPos + " "
					+ layout("aaa bbb ccc", false, 1, 60).getPointInLine(0, 4).position.xPos;
		}

		public static String image() throws Exception {
			TextAttributes a = style();
			String s = "";
			for (int width = 100; width > 0; width -= 70) {
				Paragraph p = new Paragraph(new Style(false, (short) 0));
				p.addStyledText(TextUtil.mapChars("aa"), a, null);
				p.addItem(new SeparatorSpec(20));
				p.addStyledText(TextUtil.mapChars("bb"), a, null);
				s += rows(TextLayout.layoutParagraph(p, width, true)) + "| ";
			}
			return s + TextLayout.layoutParagraph(new Paragraph(new Style(false, (short) 0)), 100, true).getRowCount();
		}

		static String roundTrip(TextLayout t, int x, int y) {
			Placement at = t.getPointAt(new Point(x, y));
			int offset = t.getCharOffset(at.offset, at.count);
			Range back = t.locate(offset);
			return at.offset + "," + at.count + "@" + at.position.xPos + " " + offset + " " + back.start + "," + back.end + "@"
					+ t.getPointInLine(back.start, back.end).position.xPos + "; ";
		}

		public static String hitTesting() throws Exception {
			TextLayout t = layout("aaa bbb ccc", false, 1, 60);
			return roundTrip(t, 13, 2) + roundTrip(t, 20, 12)
					+ roundTrip(layout("\u0633\u0633\u0633 \u0633\u0633\u0633 \u0633\u0633\u0633", true, 2, 60), 50, 2);
		}

		/** Row 1 of an image painted with two runs, as a string of r(ed), b(lue) and . (other). */
		public static String painting() throws Exception {
			TextAttributes a = style(4, 0xE0);
			String s = "";
			for (int rtl = 0; rtl < 2; rtl++) {
				Paragraph p = new Paragraph(new Style(rtl == 1, (byte) 0, (short) 0, (short) 0, (short) 0));
				p.addStyledText(TextUtil.mapChars(rtl == 1 ? "\u0633\u0633" : "ab"), a, null);
				p.addStyledText(TextUtil.mapChars(rtl == 1 ? "\u0633" : "c"), a, null);
				SpanList spans = new SpanList();
				spans.addSpan(2, 0xFF0000, 0xFFFFFF);
				spans.addSpan(1, 0x0000FF, 0xFFFFFF);
				javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(16, 4);
				TextLayout.layoutParagraph(p, 16, true).paintWithSpans(image.getGraphics(), new Point(0, 0), spans);
				int[] row = new int[16];
				image.getRGB(row, 0, 16, 0, 1, 16, 1);
				for (int x = 0; x < 16; x++)
					s += (row[x] & 0xFFFFFF) == 0xFF0000 ? "r" : ((row[x] & 0xFFFFFF) == 0xFF ? "b" : ".");
				s += " ";
			}
			return s;
		}

		/** The ids of shipped fonts that are too short for the bars or do not join beh to beh. */
		public static String shippedFonts() throws Exception {
			TextUtil.load("/files/dat0001.psd");
			String s = "";
			for (int id = 2; id <= 9; id++) {
				BitmapFont f = BitmapFont.get("/files/dat000" + id + ".psd");
				int[] g = f.getCharIndices(TextUtil.mapChars("\u0628\u0628"), true, true);
				s += (f.getHeight() > 6 && g[0] != g[1] && f.getWidth(g[0]) > 0) ? "" : id + " ";
			}
			return s;
		}

		public static String measuring() throws Exception {
			TextAttributes a = style();
			TextLayout farsi = TextLayout.createLayout(TextUtil.mapChars("\u0628\u0628\u0628"), 100, (byte) 0, (byte) 0, a, false);
			TextLayout latin = TextLayout.createLayout(TextUtil.mapChars("abc"), 100, (byte) 0, (byte) 0, a, false);
			return farsi.getMaxSize().width + " " + farsi.isReversed() + " " + latin.getMaxSize().width + " " + latin.isReversed();
		}
	}

	/**
	 * Rows break after the last space that fits; the last row has a column for the end. Right to
	 * left, boxes are right-aligned, and runs of other directions are placed right to left; a
	 * number with a separator, even at the end, is one run.
	 */
	@Test
	public void breaksLinesAtSpacesInBothDirections() throws Exception {
		assertEquals("0+8 0..55; 8+4 0..23; | 0+8 4..59; 8+4 36..59; | 0+12 172..199 148..171 120..147; | 0+8 172..199 148..171; ",
				check("breaking"));
	}

	/** Justified rows spread the spare width over their spaces (here 4 px on one space). */
	@Test
	public void justifiedRowsFillTheWidth() throws Exception {
		assertEquals("32 28", check("justifying"));
	}

	/** A picture takes its width in the row and moves to the next row when it does not fit. */
	@Test
	public void imagesFlowWithTheText() throws Exception {
		assertEquals("0+5 0..15 16..35 36..51; | 0+2 0..15; 2+0 0..19; 2+3 0..15; | 1", check("image"));
	}

	/** A point gives a row and column, a paragraph offset, and back the same caret. */
	@Test
	public void pointToCharacterAndBack() throws Exception {
		assertEquals("0,2@16 2 0,2@16; 1,3@24 11 1,3@24; 0,1@51 1 0,1@51; ", check("hitTesting"));
	}

	/**
	 * Glyphs are drawn in the colours of the spans, each run taking them from its own first
	 * character; right to left, from the right edge.
	 */
	@Test
	public void paintsGlyphsInSpanColours() throws Exception {
		MidletLoader.device(); // an image to paint on, without the emulator's window
		assertEquals("rrr.rrr.bbb..... ....bbb.rrr.rrr. ", check("painting"));
	}

	/** Fonts 2-9 as shipped: rows taller than the 6 px the bars take off, Farsi letters joined. */
	@Test
	public void shippedFontsHoldJoinedForms() throws Exception {
		assertEquals("", check("shippedFonts"));
	}

	/** Widths come from the font's glyphs, Farsi letters in their joined forms. */
	@Test
	public void stringWidthUsesJoinedForms() throws Exception {
		assertEquals("19 true 24 false", check("measuring"));
	}
}
