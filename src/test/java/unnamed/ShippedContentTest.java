package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The skin, pages, contents tree and sample book the program ships, read by their own readers
 * (ResourceParser, TextInputScreen.parseHtml, XmlElement, BookIndex) in the MIDlet class loader.
 */
public class ShippedContentTest {

	/** Skin keys the code looks up by name (splashBG, end and transparentBG it makes itself). */
	static final String[] SKIN_KEYS = { "scroll_thumb", "scroll_thumb_push", "left", "left_push", "right",
			"right_push", "lens", "keyboard", "radio_empty", "radio_full", "canvas_bg", "mainPage_bg", "layout_bg",
			"titlebar_bg", "menubar_bg", "menubar_left", "menubar_left_push", "menubar_right", "menubar_right_push",
			"menu_bg", "menu_focus", "langbar_focus", "list_focus", "scroll_bg", "scroll_bg_push", "edit",
			"edit_search", "prgrs_fg", "kbrd_bg", "kbrd_normal", "kbrd_active", "kbrd_push", "message_bg",
			"footnote_bg" };

	@BeforeClass
	public static void device() throws Exception {
		MidletLoader.device();
	}

	@Test
	public void skinNamesEveryKeyTheCodeLooksUpForEveryScreenSize() throws Throwable {
		ShippedResourcesTest.run("unnamed.ContentChecks", "skin", (Object) SKIN_KEYS);
	}

	@Test
	public void aboutAndHelpPagesParseIntoParagraphs() throws Throwable {
		ShippedResourcesTest.run("unnamed.ContentChecks", "pages");
	}

	@Test
	public void treeReachesTheBookByBIdAndItsPagesByPId() throws Throwable {
		ShippedResourcesTest.run("unnamed.ContentChecks", "tree");
	}

	@Test
	public void bookGivesEveryParagraphAndItsFootnotes() throws Throwable {
		ShippedResourcesTest.run("unnamed.ContentChecks", "book");
	}
}
