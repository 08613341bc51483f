/*
 * Checks on shipped resources: each public method loads the character table (page and book checks
 * through setUp, which also creates the styles they read by name) and fails through check with a
 * message naming the resource or index at fault.
 */
package unnamed;

/** Checks run by ShippedContentTest inside the MIDlet class loader; each throws on a fault. */
public class ContentChecks {

	/**
	 * Every caller builds the fault message before the call, even when the check passes.
	 */
	static void check(boolean ok, String fault) {
		if (!ok)
			throw new AssertionError(fault);
	}

	/** The table and the styles NoorMIDlet.startApp sets up before any page is read. */
	static void setUp() {
		TextUtil.load(ResourceChecks.path(1));
		StyleRegistry.createStyle("default", true, (byte) 8, (short) 3, (short) 3, (short) 0);
		StyleRegistry.createStyle("title", true, (byte) 4, (short) 3, (short) 3, (short) 5);
		StyleRegistry.createStyle("page", true, (byte) 4, (short) 3, (short) 3, (short) 5);
		StyleRegistry.createStyle("left", false, (byte) 8, (short) 3, (short) 3, (short) 0);
		// All six text styles share one font, from resource 4, with colour 0.
		String[] text = { "default", "footnote", "page", "header", "ayah", "lfnt" };
		for (int i = 0; i < text.length; i++)
			StyleRegistry.createTextStyle(text[i], BitmapFont.get(ResourceChecks.path(4)), 0, (short) 0);
	}

	public static void skin(String[] keys) {
		TextUtil.load(ResourceChecks.path(1));
		// Each of resources 35, 36 and 37 is opened as an archive and parsed against resource 39,
		// so every key must resolve under all three.
		for (int id = 35; id <= 37; id++) {
			ResourceParser skin = new ResourceParser();
			skin.load(ResourceChecks.path(39), new ResourceArchive(new ResourceInputStream(ResourceChecks.path(id))));
			for (int i = 0; i < keys.length; i++)
				check(skin.getResource(keys[i]) != null, "skin with " + id + " lacks " + keys[i]);
			// These three must also report a width and a height above zero.
			String[] measured = { "scroll_thumb", "left", "right" };
			for (int i = 0; i < measured.length; i++) {
				Renderable r = skin.getResource(measured[i]);
				check(r.getWidth() > 0 && r.getHeight() > 0, measured[i] + " has no size with " + id);
			}
		}
	}

	public static void pages() {
		setUp();
		// Nine pages, resources 18 to 26 inclusive, must each parse into at least two paragraphs.
		for (int id = 18; id <= 26; id++) {
			NodeList page = TextInputScreen.parseHtml(ResourceChecks.path(id), StyleRegistry.findStyle("default"),
					StyleRegistry.findTextStyle("default"));
			check(page.getCount() >= 2, "page " + id + " has " + page.getCount() + " paragraphs");
		}
	}

	public static void tree() {
		TextUtil.load(ResourceChecks.path(1));
		XmlElement root = XmlElement.parse(ResourceChecks.path(40));
		check(root.getChildCount() == 1, "root has " + root.getChildCount() + " children");
		// The cast holds only while the single child is a TreeElement.
		TreeElement book = (TreeElement) root.getChild(0);
		// Attribute values are held in mapped form, so stripUnmapped turns them back into plain
		// text before comparing.
		check(TextUtil.stripUnmapped(book.getAttributeValue("bId")).equals("41"), "book node has no bId 41");
		check(book.getChildCount() == 4, "book node has " + book.getChildCount() + " chapters");
		for (int i = 0; i < book.getChildCount(); i++) {
			TreeElement chapter = (TreeElement) book.getChild(i);
			// Chapter i must carry pId i + 1: the first chapter, at i = 0, has pId "1".
			check(TextUtil.stripUnmapped(chapter.getAttributeValue("pId")).equals("" + (i + 1)), "chapter " + i + " has no pId");
			// as TreeMenuScreen finds the book of a page
			check(chapter.getParentNode() == book, "chapter " + i + " does not lead to its book");
		}
	}

	public static void book() {
		setUp();
		BookIndex book = new BookIndex();
		book.open(41);
		// The book is opened from resource 41 and counted in paragraphs over all its pages.
		check(book.getCount() == 16, "book has " + book.getCount() + " paragraphs, not 4 pages of 4");
		for (int i = 0; i < book.getCount(); i++)
			check(book.getNode(i) != null, "paragraph " + i + " missing");
		// Giving the same first and last page tests that one page's footnote flag.
		check(book.hasFootnotesIn(2, 2) && book.hasFootnotesIn(4, 4) && !book.hasFootnotesIn(1, 1), "footnote flags");
		// The note id is mapped through the character table before the lookup, as the page text
		// is.
		check(book.readFootnotesWith(2, TextUtil.mapChars("1")).getCount() == 1, "Farsi footnote");
		check(book.readFootnotesWith(4, TextUtil.mapChars("1")).getCount() == 1, "English footnote");
	}
}
