/*
 * Drives the running program by simulated key presses and reads its screens and page state by
 * reflection over the program's fields and methods. open leads from the main menu through the
 * contents tree to a page screen, and topText reads the paragraph at the top of that page; most
 * tests build on these two. Each test starts the program itself, and tearDown stops it after every
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Reading the sample book (pages 1-4, notes on 2 and 4) through the running program, by keys. */
public class ReadingTest {
	/**
	 * JUnit runs this after each test, passed or failed, so a test's emulator run always ends
	 * before the next one starts.
	 */
	@After
	public void tearDown() throws Exception {
		Emulator.stop();
	}

	/** From the main menu, the contents row, then the tree's row at (from the book node). */
	static Object open(int row) throws Exception {
		Emulator.startAtMainMenu(2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TreeMenuScreen");
		// Rows count below the book node: open(0) fires the book node itself, open(3) the fourth
		// row, which opens at page 3.
		for (int i = 0; i < row; i++) Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TextInputScreen");
		return Emulator.top();
	}

	/** The paragraph at the top of the page's view. */
	static String topText(Object page) throws Exception {
		Object box = Emulator.field(page, "textBox");
		// The caret range's start is used as the paragraph index into the text box's model.
		Object range = Emulator.invoke(box, "getCaretPosition");
		Object paragraph = Emulator.invoke(Emulator.invoke(box, "getModel"), "getNode", Emulator.field(range, "start"));
		return (String) Emulator.invoke(paragraph, "getPlainText");
	}

	@Test
	public void foldsAndOpensTheBookNodeFromTheContentMenu() throws Exception {
		Emulator.startAtMainMenu(2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitForTop("TreeMenuScreen");
		Object tree = Emulator.field(Emulator.top(), "tree");
		// Five rows with the book node open; the third item of the right-soft menu folds it to one
		// row, and the item above that opens it again.
		assertEquals(5, Emulator.invoke(tree, "getItemCount"));
		Emulator.key(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		assertEquals(1, Emulator.invoke(tree, "getItemCount"));
		Emulator.key(Emulator.RIGHT_SOFT, Emulator.UP, Emulator.FIRE);
		assertEquals(5, Emulator.invoke(tree, "getItemCount"));
	}

	@Test
	public void opensTheBookFromTheTreeTurnsPagesAndReturns() throws Exception {
		Object page = open(0);
		// Each page's paragraph ends with its number, so " 1" marks page 1.
		assertTrue(topText(page).endsWith(" 1"));
		// titled with the book node's title
		assertEquals(Emulator.invoke(Emulator.program("TextUtil"), "mapChars", "\u06a9\u062a\u0627\u0628 \u0646\u0645\u0648\u0646\u0647: \u0628\u0627\u063a \u06a9\u0648\u0686\u06a9"),
				Emulator.invoke(page, "getPageTitle"));
		// By the assertions: '7' moves off page 1, '9' reaches page 4, the book's last, and '3'
		// brings back page 1.
		Emulator.key('7');
		assertTrue(topText(page), !topText(page).endsWith(" 1"));
		Emulator.key('9');
		assertEquals(4, Emulator.invoke(page, "getValue"));
		Emulator.key('3');
		assertTrue(topText(page).endsWith(" 1"));
		// Each left soft key goes back one screen: page, then tree, then main menu.
		Emulator.key(Emulator.LEFT_SOFT);
		assertEquals("TreeMenuScreen", Emulator.name(Emulator.top()));
		Emulator.key(Emulator.LEFT_SOFT);
		assertEquals("MainMenu", Emulator.name(Emulator.top()));
	}

	@Test
	public void opensAChapterAtItsPage() throws Exception {
		Object page = open(3);
		assertTrue(topText(page).endsWith(" 3"));
		assertEquals(3, Emulator.invoke(page, "getValue"));
	}

	@Test
	public void showsTheFootnotesOfThePageInView() throws Exception {
		// Row 4 opens page 4, one of the pages with notes.
		open(4);
		Emulator.choose("footnote");
		Object notes = Emulator.top();
		assertEquals("UrlSearchForm", Emulator.name(notes));
		Object list = Emulator.invoke(Emulator.field(notes, "textBrowser"), "getModel");
		// Checks the last node of the notes list, at index getCount minus one.
		Object note = Emulator.invoke(list, "getNode", (Integer) Emulator.invoke(list, "getCount") - 1);
		assertTrue(((String) Emulator.invoke(note, "getPlainText")).contains("Stream: here"));
		Emulator.key(Emulator.LEFT_SOFT);
		assertEquals("TextInputScreen", Emulator.name(Emulator.top()));
	}

	@Test
	public void goesToAPageByNumber() throws Exception {
		Object page = open(0);
		Emulator.choose("goto_page");
		Object editor = Emulator.top();
		assertEquals("NumberEditScreen", Emulator.name(editor));
		Object field = Emulator.field(editor, "numberField");
		// The editor starts at the current page, 1, and LEFT changes it to 2.
		assertEquals("1", Emulator.invoke(field, "getText"));
		Emulator.key(Emulator.LEFT);
		assertEquals("2", Emulator.invoke(field, "getText"));
		Emulator.key(-8, '3', Emulator.FIRE);
		assertEquals("TextInputScreen", Emulator.name(Emulator.top()));
		assertTrue(topText(page).endsWith(" 3"));
		// a number no int holds closes the editor and keeps the page
		Emulator.choose("goto_page");
		// Eleven nines make 99999999999, above Integer.MAX_VALUE of 2147483647.
		Emulator.key(-8, '9', '9', '9', '9', '9', '9', '9', '9', '9', '9', '9', Emulator.FIRE);
		assertEquals("TextInputScreen", Emulator.name(Emulator.top()));
		assertTrue(topText(page).endsWith(" 3"));
	}
}
