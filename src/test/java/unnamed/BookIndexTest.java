package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BookIndex's rules on a book written here (resources 90-93, in the MIDlet class loader): pages 10
 * to 16, page 11 empty, two page entries per chunk; pages 12 and 16 have a footnote.
 */
public class BookIndexTest {
	static final int[] LENGTHS = { 1, 0, 1, 1, 1, 1, 1 };

	static String page(int no) {
		return "<page no=\"" + no + "\"/><p>p" + no + (no % 4 == 0 ? "<lfnt id=\"1\"/></p><fnts><fnt id=\"1\"><p>n" + no + "</p></fnt></fnts>" : "</p>");
	}

	@BeforeClass
	public static void writeBook() throws Exception {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		ResourceArchiveTest.writeInt(header, LENGTHS.length);
		ResourceArchiveTest.writeInt(header, 10);
		ResourceArchiveTest.writeInt(header, 2);
		for (int i = 0; i < LENGTHS.length; i++) {
			ResourceArchiveTest.writeInt(header, LENGTHS[i]);
			header.write((10 + i) % 4 == 0 ? 1 : 0);
		}
		write(90, ResourceArchiveTest.archive(header.toByteArray()));
		write(91, ResourceArchiveTest.archive(page(10).getBytes(), page(12).getBytes()));
		write(92, ResourceArchiveTest.archive(page(13).getBytes(), page(14).getBytes()));
		write(93, ResourceArchiveTest.archive(page(15).getBytes(), page(16).getBytes()));
		write(94, ResourceArchiveTest.archive(new byte[6])); // a header cut short
	}

	static void write(int id, byte[] data) throws Exception {
		File dir = new File(new File(MidletLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "files");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "dat00" + id + ".psd"));
		out.write(data);
		out.close();
	}

	static BookIndex open() {
		TextUtil.load("/files/dat0001.psd");
		StyleRegistry.createStyle("default", true, (byte) 8, (short) 3, (short) 3, (short) 0);
		StyleRegistry.createTextStyle("default", null, 0, (short) 0);
		StyleRegistry.createTextStyle("footnote", null, 0, (short) 0);
		BookIndex book = new BookIndex();
		book.open(90);
		return book;
	}

	static String text(BookIndex book, int page, int paragraph) {
		return book.getNode(book.getPageOffset(page) + paragraph).getPlainText();
	}

	public static class Pages implements Callable<String> {
		public String call() {
			BookIndex book = open();
			String s = book.getCount() + " " + book.getPageOffset(11) + "=" + book.getPageOffset(12) + " " + book.locatePage(2) + " " + book.getPageOffset(17)
					+ " " + book.locatePage(12) + " " + book.getNode(12) + " " + new BookIndex().open(94);
			for (int p = 10; p <= 16; p++)
				if (p != 11) s += " " + text(book, p, 1);
			return s;
		}
	}

	/**
	 * Page p is section p - first page; the k-th non-empty page is entry k % 2 of chunk 90 + 1 + k / 2.
	 * An offset past the last page is on no page; a book whose header is cut short does not open.
	 */
	@Test
	public void readsEachPageFromItsChunkAndEntry() throws Exception {
		assertEquals("12 2=2 12 -1 -1 null false p10 p121 p13 p14 p15 p161", MidletLoader.call(Pages.class));
	}

	public static class Cache implements Callable<String> {
		public String call() throws Exception {
			BookIndex book = open();
			Paragraph[] first = new Paragraph[17];
			for (int p = 10; p <= 15; p++) {
				if (p == 11) continue;
				first[p] = book.getNode(book.getPageOffset(p) + 1);
				Thread.sleep(5);
			}
			// pages 10, 12, 13, 14 and 15 fill the five slots; reading 10 again makes 12 the oldest
			book.getNode(book.getPageOffset(10) + 1);
			Thread.sleep(5);
			book.getNode(book.getPageOffset(16) + 1);
			String s = "";
			int[] order = { 10, 13, 14, 15, 12 };
			for (int i = 0; i < order.length; i++)
				s += (book.getNode(book.getPageOffset(order[i]) + 1) == first[order[i]] ? " kept" : " reloaded");
			return s.trim();
		}
	}

	/** Five pages stay parsed; a sixth replaces the least recently read. */
	@Test
	public void keepsTheFiveMostRecentlyReadPages() throws Exception {
		assertEquals("kept kept kept kept reloaded", MidletLoader.call(Cache.class));
	}

	public static class Notes implements Callable<String> {
		public String call() {
			BookIndex book = open();
			return book.hasFootnotesIn(10, 11) + " " + book.hasFootnotesIn(10, 12) + " "
					+ BookParserTest.describe((NodeList) book.readFootnotesWith(12, "1")) + " "
					+ BookParserTest.describe((NodeList) book.readFootnotesWith(13, "1")) + " "
					+ book.readFootnoteRange(10, 16).getCount();
		}
	}

	/** Only pages flagged in the header have notes; a range reads each flagged page's title and notes. */
	@Test
	public void readsTheFootnotesOfFlaggedPagesOnly() throws Exception {
		assertEquals("false true [1n12]  4", MidletLoader.call(Notes.class));
	}
}
