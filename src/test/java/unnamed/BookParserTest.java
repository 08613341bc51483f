package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Book pages and the contents tree, parsed as the program parses them (in the MIDlet class loader). */
public class BookParserTest {
	static final String PAGE = "<page no=\"1\"/><p>Hello <b>world</b></p>\n"
			+ "<p>See<lfnt id=\"1\" mark=\"*\"/> and <img ref=\"pic.png\"/>.</p>\n"
			+ "<fnts><fnt id=\"1\" mark=\"1\"><p>A note.</p></fnt></fnts>";

	static String describe(NodeList list) {
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			Paragraph p = list.getNode(i);
			s += "[" + p.getPlainText();
			for (java.util.Enumeration e = p.elements(); e.hasMoreElements();) {
				Object item = e.nextElement();
				s += item instanceof ImageSource ? "+img" : item instanceof TextRun && ((TextRun) item).getLabel() != null ? "+link" : "";
			}
			s += "]";
		}
		return s;
	}

	public static class Page implements Callable<String> {
		public String call() {
			TextUtil.load("/files/dat0001.psd");
			StyleRegistry.createStyle("default", true, (byte) 8, (short) 3, (short) 3, (short) 0);
			TextAttributes text = StyleRegistry.createTextStyle("default", null, 0, (short) 0);
			NodeList page = new NodeList(), note = new NodeList();
			Insets.parsePage(new StringReader(PAGE), StyleRegistry.findStyle("default"), text, page);
			boolean found = Insets.parseSection(new StringReader(PAGE), StyleRegistry.findStyle("default"), text, note, "1");
			String title = page.getNode(0).getPlainText();
			NodeList loosePage = new NodeList(), looseNote = new NodeList();
			Insets.parsePage(new StringReader(LOOSE), StyleRegistry.findStyle("default"), text, loosePage);
			Insets.parseSection(new StringReader(LOOSE), StyleRegistry.findStyle("default"), text, looseNote, "1");
			return title.substring(title.length() - 1) + describe(page).substring(title.length() + 1) + found + describe(note)
					+ " " + describe(loosePage).substring(title.length() + 1) + describe(looseNote);
		}
	}

	/** Text outside any inline tag: after the page tag, and after a note's paragraph. */
	static final String LOOSE = "<page no=\"1\"/>Intro<fnts><fnt id=\"1\"><p>A</p>more</fnt></fnts>";

	/**
	 * Paragraphs with their runs; the footnote text only from its section, after its mark. Text
	 * outside any inline tag joins the paragraph before it.
	 */
	@Test
	public void readsPageParagraphsFootnoteLinkImageAndFootnote() throws Exception {
		assertEquals("1][Hello world][See* and .+link+img]true[1A note.] Intro][1Amore]", MidletLoader.call(Page.class));
	}

	public static class Help implements Callable<String> {
		public String call() {
			TextUtil.load("/files/dat0001.psd");
			StyleRegistry.createStyle("default", true, (byte) 8, (short) 3, (short) 3, (short) 0);
			BitmapFont font = BitmapFont.get("/files/dat0004.psd");
			StyleRegistry.createTextStyle("header", font, 0xFF0000, (short) 0);
			NodeList page = TextInputScreen.parseHtml("/files/h3/help.psd", StyleRegistry.findStyle("default"),
					StyleRegistry.createTextStyle("default", font, 0, (short) 0));
			return page.getNode(0).getPlainText() + " " + ((TextRun) page.getNode(0).elements().nextElement()).getForeground();
		}
	}

	/** A heading that opens and closes before the first paragraph leaves its style to no later text. */
	@Test
	public void helpPageTextAfterAHeadHasTheDefaultStyle() throws Exception {
		write("help.psd", "<html><head><h1>Help</h1></head><p>Text</p></html>".getBytes("UTF-8"));
		assertEquals("Text 0", MidletLoader.call(Help.class));
	}

	/** Writes a resource that the MIDlet class loader finds as /files/h3/name. */
	static void write(String name, byte[] data) throws Exception {
		File dir = new File(new File(MidletLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "files/h3");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(data);
		out.close();
	}

	public static class Tree implements Callable<String> {
		public String call() {
			TextUtil.load("/files/dat0001.psd");
			TreeNode root = XmlElement.parse("/files/h3/tree.psd");
			TreeNode book = root.getChild(0), chapter = book.getChild(0);
			return root + "|" + root.getChildCount() + "|" + book + " " + book.getAttributeValue("bId") + " " + book.getChildCount() + "|" + chapter
					+ " " + chapter.getAttributeValue("pId") + " " + (chapter.getParentNode() == book) + "|" + root.getChild(1).isLeaf();
		}
	}

	/** Children come from the archive entry named by sId, loaded when first asked for; elements inside a node are not children. */
	@Test
	public void loadsTreeChildrenFromTheEntryOfSId() throws Exception {
		write("tree.psd", ResourceArchiveTest.archive("<node t=\"Contents\" sId=\"1\"></node>".getBytes("UTF-8"),
				"<node t=\"Book\" bId=\"41\" sId=\"2\"/>\n<node t=\"Notes\" pId=\"3\"/>".getBytes("UTF-8"),
				"<node t=\"Chapter 1\" pId=\"1\"><b>1</b></node>".getBytes("UTF-8")));
		assertEquals("Contents|2|Book 41 1|Chapter 1 1 true|true", MidletLoader.call(Tree.class));
	}
}
