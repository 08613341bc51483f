package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Typing with the on-screen keyboard and with the keypad, through the running program. */
public class KeyboardTest {

	@Test
	public void onScreenKeyboardTypesIntoTheSearchField() throws Exception {
		Emulator.startAtMainMenu(2);
		Emulator.key(Emulator.FIRE, Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		SearchTest.type('2');
		Emulator.key(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		// "a" found The Small Garden; from the page key up to i, then right to n, then OK
		Emulator.key(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT,
				Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE, Emulator.RIGHT_SOFT);
		Object tree = Emulator.field(Emulator.invoke(Emulator.program("TreeMenuScreen"), "getInstance"), "tree");
		assertEquals("ain: SearchScreen The Rain",
				Emulator.plain(Emulator.invoke(Emulator.field(SearchTest.searchScreen(), "searchField"), "getText")) + ": "
						+ SearchTest.shown() + " " + Emulator.plain(Emulator.invoke(tree, "getSelectedNode").toString()));
	}

	/** In a page's search, multi-tap letters go in at the caret, and * deletes the letter before it, if any. */
	@Test
	public void keypadTextIsInsertedAndDeletedAtTheCaret() throws Exception {
		SearchTest.searchPage();
		Object field = Emulator.field(SearchTest.searchScreen(), "searchField");
		SearchTest.type('2');
		SearchTest.type('6', '6');
		String s = Emulator.plain(Emulator.invoke(field, "getText"));
		Emulator.key(Emulator.LEFT); // the caret goes back one, and the search steps to a hit
		SearchTest.type('2', '2');
		s += " " + Emulator.plain(Emulator.invoke(field, "getText"));
		Emulator.key('*');
		s += " " + Emulator.plain(Emulator.invoke(field, "getText"));
		Emulator.key(Emulator.LEFT, '*'); // at the start there is nothing before the caret
		assertEquals("an abn an an SearchScreen", s + " " + Emulator.plain(Emulator.invoke(field, "getText")) + " " + SearchTest.shown());
	}
}
