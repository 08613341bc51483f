import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import java.util.stream.*;
import javax.imageio.ImageIO;

/**
 * Makes the program's resources (src/main/resources/files/datNNNN.psd) from the readable
 * sources in src/main/resources-src/. Run from the repository root: java tools/MakeResources.java
 * Text is written through the character table (chartable.txt), which is the code page of every
 * resource; archives use the ResourceArchive layout.
 */
public class MakeResources {
	static final Path SRC = Paths.get("src/main/resources-src");
	static final Path OUT = Paths.get("src/main/resources/files");

	/** The character table: CHARS[b] is the character that byte b stands for; INFO[b] its info words. */
	static char[] CHARS = new char[256];
	static int[][] INFO = new int[256][];

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Files.createDirectories(OUT);
		writeCharTable();
		writeFonts();
		writeText(14, "menus.xml");
		String[] langs = { "fa", "ar", "en" };
		for (int l = 0; l < 3; l++) {
			writeText(15 + l, "strings-" + langs[l] + ".xml");
			writeText(18 + l, "pages/owner-" + langs[l] + ".xml");
			writeText(21 + l, "pages/program-" + langs[l] + ".xml");
			writeText(24 + l, "pages/help-" + langs[l] + ".xml");
		}
		writeText(39, "skin.xml");
		writeImages();
		// the picture on the about-program pages (<img ref="logo.png"/>)
		Files.write(OUT.resolve("logo.png"), png("frame", 0xff2a5d8fL, 48, 48));
		writeSound();
		writeTree();
		writeBook(41, 2);
	}

	/** Id 1: uint16 count, then per entry the char and three uint16 info words, little-endian. */
	static void writeCharTable() throws Exception {
		Map<String, int[]> classes = new HashMap<>();
		classes.put("L", new int[] { 0, 1, 0 });
		classes.put("R", new int[] { 0, 2, 0 });
		classes.put("LRM", new int[] { 32, 1, 0 });
		classes.put("RLM", new int[] { 32, 2, 0 });
		classes.put("EN", new int[] { 4, 3, 0 });
		classes.put("CS", new int[] { 0, 4, 0 });
		classes.put("ES", new int[] { 0, 5, 0 });
		classes.put("ET", new int[] { 0, 6, 0 });
		classes.put("WS", new int[] { 72, 0, 0 });
		classes.put("ON", new int[] { 0, 0, 0 });
		classes.put("NSM", new int[] { 0, 0, 2 });
		Map<String, Integer> joining = Map.of("D", 12, "R", 8, "C", 12);
		int n = 0;
		for (String line : Files.readAllLines(SRC.resolve("chartable.txt"))) {
			line = line.replaceAll("#.*", "").trim();
			if (line.isEmpty())
				continue;
			String[] f = line.split("\\s+");
			String[] range = f[0].split("-");
			int first = Integer.parseInt(range[0], 16);
			int last = Integer.parseInt(range[range.length - 1], 16);
			for (int c = first; c <= last; c++, n++) {
				int[] info = classes.get(f[1]).clone();
				if (f.length > 2)
					info[2] += joining.get(f[2]);
				CHARS[n] = (char) c;
				INFO[n] = info;
			}
		}
		for (int i = 0; i < 128; i++)
			if (CHARS[i] != i)
				throw new IllegalStateException("ASCII must map to itself: " + i);
		for (; n < 256; n++) {
			CHARS[n] = '\ufffd';
			INFO[n] = classes.get("ON");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le16(out, 256);
		for (int i = 0; i < 256; i++) {
			le16(out, CHARS[i]);
			for (int w : INFO[i])
				le16(out, w);
		}
		Files.write(out(1), out.toByteArray());
	}

	/**
	 * Ids 2-9: bitmap fonts (format in BitmapFont.java), DejaVu Sans at growing pixel sizes, one
	 * glyph per character of the table and then the joined forms of the Farsi/Arabic letters and
	 * the lam-alef ligatures, rendered without antialiasing. A glyph is as wide as its advance; a combining mark, which
	 * has none, is as wide as its ink.
	 */
	static void writeFonts() throws Exception {
		int[] sizes = { 10, 11, 12, 13, 14, 16, 18, 20 };
		String[] forms = { "FINAL", "INITIAL", "MEDIAL" };
		// Presentation forms by base letter and form, the common Arabic block first
		Map<String, Integer> shapes = new HashMap<>();
		for (int[] block : new int[][] { { 0xFE70, 0xFEFF }, { 0xFB50, 0xFDFF } })
			for (int cp = block[0]; cp <= block[1]; cp++) {
				String name = Character.getName(cp);
				String base = java.text.Normalizer.normalize(String.valueOf((char) cp), java.text.Normalizer.Form.NFKC);
				for (String form : forms)
					if (name != null && base.length() == 1 && name.endsWith(" " + form + " FORM"))
						shapes.putIfAbsent(base + form, cp);
			}
		// Ligatures (lam-alef): the two letters, then the isolated and final form
		String table = new String(CHARS);
		List<int[]> ligatures = new ArrayList<>();
		for (int cp = 0xFEF5; cp <= 0xFEFC; cp += 2) {
			String pair = java.text.Normalizer.normalize(String.valueOf((char) cp), java.text.Normalizer.Form.NFKC);
			if (table.indexOf(pair.charAt(0)) >= 0 && table.indexOf(pair.charAt(1)) >= 0)
				ligatures.add(new int[] { table.indexOf(pair.charAt(0)), table.indexOf(pair.charAt(1)), cp, cp + 1 });
		}
		Font dejavu = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
		for (int id = 2; id <= 9; id++) {
			Font font = dejavu.deriveFont((float) sizes[id - 2]);
			List<Integer> codes = new ArrayList<>();
			for (int i = 0; i < 256; i++)
				codes.add((int) CHARS[i]);
			int[][] joined = new int[256][3];
			for (int i = 0; i < 256; i++)
				for (int f = 0; f < 3; f++) {
					Integer cp = shapes.get(CHARS[i] + forms[f]);
					joined[i][f] = (cp != null && font.canDisplay(cp)) ? codes.size() : i;
					if (joined[i][f] != i)
						codes.add(cp);
				}
			List<Integer> ligatureGlyphs = new ArrayList<>();
			for (int[] l : ligatures)
				for (int k = 2; k < 4; k++) {
					ligatureGlyphs.add(codes.size());
					codes.add(l[k]);
				}
			Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			FontMetrics fm = g.getFontMetrics(font);
			int ascent = fm.getAscent(), height = fm.getAscent() + fm.getDescent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(height);
			le16(out, codes.size());
			for (int cp : codes) {
				java.awt.font.GlyphVector gv = font.createGlyphVector(g.getFontRenderContext(), new char[] { (char) cp });
				int advance = Math.round(gv.getGlyphMetrics(0).getAdvance());
				Rectangle ink = gv.getPixelBounds(g.getFontRenderContext(), 0, ascent);
				int left = advance > 0 ? 0 : ink.x, w = advance > 0 ? advance : ink.width;
				if (cp < 0x20 || cp == 0xFFFD || !font.canDisplay(cp))
					w = 0;
				BufferedImage img = new BufferedImage(Math.max(w, 1), height, BufferedImage.TYPE_INT_RGB);
				Graphics2D gi = img.createGraphics();
				gi.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				gi.setColor(Color.WHITE);
				gi.drawGlyphVector(gv, -left, ascent);
				int top = height, bottom = -1;
				for (int y = 0; y < height; y++)
					for (int x = 0; x < w; x++)
						if ((img.getRGB(x, y) & 0xFF) > 127) {
							top = Math.min(top, y);
							bottom = y;
						}
				if (bottom < 0)
					top = 0;
				out.write(w);
				out.write(top);
				out.write(bottom);
				for (int y = top; y <= bottom; y++)
					for (int x = 0; x < w; x += 8) {
						int b = 0;
						for (int k = 0; k < 8; k++)
							if (x + k < w && (img.getRGB(x + k, y) & 0xFF) > 127)
								b |= 0x80 >> k;
						out.write(b);
					}
			}
			le16(out, 256);
			for (int i = 0; i < 256; i++)
				for (int f = 0; f < 3; f++)
					le16(out, joined[i][f]);
			le16(out, ligatures.size());
			for (int l = 0; l < ligatures.size(); l++) {
				le16(out, ligatures.get(l)[0]);
				le16(out, ligatures.get(l)[1]);
				le16(out, ligatureGlyphs.get(2 * l));
				le16(out, ligatureGlyphs.get(2 * l + 1));
			}
			Files.write(out(id), out.toByteArray());
		}
	}

	/** Text through the character table: each character becomes its index (one byte). */
	static byte[] encode(String s) {
		String table = new String(CHARS);
		byte[] b = new byte[s.length()];
		for (int i = 0; i < s.length(); i++) {
			int index = table.indexOf(s.charAt(i));
			if (index < 0)
				throw new IllegalArgumentException(String.format("U+%04X is not in the character table", (int) s.charAt(i)));
			b[i] = (byte) index;
		}
		return b;
	}

	/** A readable XML source as the program reads it: no comments, no whitespace between tags. */
	static String xml(Path file) throws IOException {
		String s = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		return s.replaceAll("(?s)<!--.*?-->", "").replaceAll(">\\s+<", "><").trim();
	}

	static void writeText(int id, String source) throws IOException {
		Files.write(out(id), encode(xml(SRC.resolve(source))));
	}

	/**
	 * Splash (28-30), main-menu icons (31-33) and skin images (35-37): placeholder PNGs listed in
	 * images.txt, one archive per screen-size tier.
	 */
	static void writeImages() throws IOException {
		Map<Integer, List<byte[]>> archives = new TreeMap<>();
		for (String line : Files.readAllLines(SRC.resolve("images.txt"))) {
			line = line.replaceAll("#.*", "").trim();
			if (line.isEmpty())
				continue;
			String[] f = line.split("\\s+");
			for (int tier = 0; tier < 3; tier++) {
				int id = Integer.parseInt(f[0]) + tier;
				List<byte[]> entries = archives.computeIfAbsent(id, k -> new ArrayList<>());
				if (entries.size() != Integer.parseInt(f[1]))
					throw new IllegalStateException("entries of " + id + " out of order: " + line);
				String[] size = f[4 + tier].split("x");
				entries.add(png(f[2], Long.parseLong(f[3], 16), Integer.parseInt(size[0]), Integer.parseInt(size[1])));
			}
		}
		for (Map.Entry<Integer, List<byte[]>> e : archives.entrySet())
			Files.write(out(e.getKey()), archive(e.getValue()));
	}

	static byte[] png(String shape, long argb, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color((int) argb, true));
		switch (shape) {
		case "fill":
			g.fillRect(0, 0, w, h);
			break;
		case "frame":
			g.fillRect(0, 0, w, h);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(0, 0, w - 1, h - 1);
			break;
		case "left":
			g.fillPolygon(new int[] { 0, w, w }, new int[] { h / 2, 0, h }, 3);
			break;
		case "right":
			g.fillPolygon(new int[] { w, 0, 0 }, new int[] { h / 2, 0, h }, 3);
			break;
		case "ring":
			g.drawOval(0, 0, w - 1, h - 1);
			break;
		case "dot":
			g.drawOval(0, 0, w - 1, h - 1);
			g.fillOval(w / 4, h / 4, w - w / 2, h - h / 2);
			break;
		default:
			throw new IllegalArgumentException(shape);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Id 34: the key click, a silent WAV. It is IMA ADPCM rather than PCM: Java Sound cannot read
	 * it, which MicroEmulator handles (no clip, start-up goes on), while a PCM WAV on a machine
	 * without audio makes MicroEmulator's AudioSystem.getLine throw an exception nothing catches.
	 */
	static void writeSound() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int block = 256, samples = 505; // one block: 4-byte header + 252 bytes of zero nibbles
		out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
		le32(out, 4 + 28 + 12 + 8 + block);
		out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		le32(out, 20);
		le16(out, 0x11); // IMA ADPCM
		le16(out, 1); // mono
		le32(out, 8000);
		le32(out, 8000 * block / samples);
		le16(out, block);
		le16(out, 4); // bits per sample
		le16(out, 2);
		le16(out, samples);
		out.write("fact".getBytes(StandardCharsets.US_ASCII));
		le32(out, 4);
		le32(out, samples);
		out.write("data".getBytes(StandardCharsets.US_ASCII));
		le32(out, block);
		out.write(new byte[block]);
		Files.write(out(34), out.toByteArray());
	}

	/** Id 40: the contents tree, entry i from tree/i.xml. */
	static void writeTree() throws IOException {
		List<byte[]> entries = new ArrayList<>();
		for (int i = 0; Files.exists(SRC.resolve("tree/" + i + ".xml")); i++)
			entries.add(encode(xml(SRC.resolve("tree/" + i + ".xml"))));
		Files.write(out(40), archive(entries));
	}

	/**
	 * A book as BookIndex reads it, from book/pageN.xml (N = 0, 1, ...; section N is page N + 1, first
	 * page 1, as the page titles count). Resource id: the index archive, entry 0 the header (section count, first page, chunk
	 * size, then per section its paragraph count and a footnote flag), entry 1 the whole text.
	 * Resources id+1, id+2, ...: the page entries, chunkSize per archive.
	 */
	static void writeBook(int id, int chunkSize) throws IOException {
		List<String> pages = new ArrayList<>();
		for (int i = 0; Files.exists(SRC.resolve("book/page" + i + ".xml")); i++)
			pages.add(xml(SRC.resolve("book/page" + i + ".xml")));
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		le32(header, pages.size());
		le32(header, 1);
		le32(header, chunkSize);
		for (String page : pages) {
			// paragraphs after the page title: each p or fnt outside the footnote block
			String text = page.replaceAll("<fnts>.*?</fnts>", "");
			le32(header, count(text, "<p[ >]") + count(text, "<fnt[ >]"));
			header.write(page.contains("<fnts>") ? 1 : 0);
		}
		Files.write(out(id), archive(List.of(header.toByteArray(), encode(String.join("", pages)))));
		for (int k = 0; k * chunkSize < pages.size(); k++) {
			List<byte[]> chunk = new ArrayList<>();
			for (String page : pages.subList(k * chunkSize, Math.min(pages.size(), (k + 1) * chunkSize)))
				chunk.add(encode(page));
			Files.write(out(id + 1 + k), archive(chunk));
		}
	}

	static int count(String s, String regex) {
		return (int) Pattern.compile(regex).matcher(s).results().count();
	}

	/** Path of resource id, as NoorMIDlet.getResourcePath names it. */
	static Path out(int id) {
		return OUT.resolve(String.format("dat%04d.psd", id));
	}

	/** An archive as ResourceArchive reads it: LE count, count LE lengths, entries back to back. */
	static byte[] archive(List<byte[]> entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le32(out, entries.size());
		for (byte[] e : entries)
			le32(out, e.length);
		for (byte[] e : entries)
			out.write(e);
		return out.toByteArray();
	}

	static void le16(OutputStream out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	static void le32(OutputStream out, int v) throws IOException {
		le16(out, v);
		le16(out, v >> 16);
	}
}
