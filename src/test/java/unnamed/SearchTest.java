package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Search of the contents and of a page's text, typed and stepped as a user does. */
public class SearchTest {

	static Object searchScreen() throws Exception {
		return Emulator.invoke(Emulator.program("SearchScreen"), "getInstance");
	}

	/** Keys typed on the keypad, then the pause that commits the last one. */
	static void type(int... keys) throws Exception {
		Emulator.key(keys);
		Thread.sleep(1200);
	}

	/** Once the search is done: the message shown, else the top screen's name. */
	static String shown() throws Exception {
		while ((Boolean) Emulator.invoke(Emulator.field(searchScreen(), "searchEngine"), "isRunning")) Thread.sleep(50);
		Thread.sleep(300);
		Object top = Emulator.top();
		return Emulator.name(top).equals("MessageDialog") ? Emulator.plain(Emulator.field(Emulator.field(top, "messageView"), "text"))
				: Emulator.name(top);
	}

	/** Opens the sample book's first page and its search: Contents, Show text, Options > Search the text. */
	static Object searchPage() throws Exception {
		Emulator.startAtMainMenu(2);
		Emulator.key(Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT_SOFT, Emulator.FIRE);
		return Emulator.field(Emulator.invoke(Emulator.program("TextInputScreen"), "getInstance"), "textBox");
	}

	@Test
	public void contentsSearchSelectsEachTitleInTurnThenTheEnd() throws Exception {
		Emulator.startAtMainMenu(2);
		// Contents, then Options > Search
		Emulator.key(Emulator.FIRE, Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		type('8', '4', '4', '3', '3');
		Object tree = Emulator.field(Emulator.invoke(Emulator.program("TreeMenuScreen"), "getInstance"), "tree");
		String s = Emulator.plain(Emulator.invoke(Emulator.field(searchScreen(), "searchField"), "getText")) + ": " + shown() + " "
				+ Emulator.plain(Emulator.invoke(tree, "getSelectedNode").toString());
		Emulator.key(Emulator.FIRE);
		s += ", " + shown() + " " + Emulator.plain(Emulator.invoke(tree, "getSelectedNode").toString());
		Emulator.key(Emulator.FIRE);
		assertEquals("the: SearchScreen The Small Garden, SearchScreen The Rain, End of search", s + ", " + shown());
	}

	@Test
	public void pageSearchGoesToTheHighlightedHit() throws Exception {
		Object page = searchPage();
		type('8', '7', '7', '7', '3', '3');
		type('3', '3');
		Emulator.key(Emulator.FIRE);
		shown();
		int paragraph = (Integer) Emulator.field(Emulator.invoke(page, "getCaretPosition"), "start");
		String text = Emulator.plain(Emulator.invoke(Emulator.invoke(page, "getItem", paragraph), "getPlainText"));
		Vector spans = (Vector) Emulator.invoke(Emulator.field(page, "highlights"), "getSpans", paragraph);
		String s = text.substring(0, 11);
		for (Object span : spans) {
			s += " " + text.substring((Integer) Emulator.invoke(span, "getStart"), (Integer) Emulator.invoke(span, "getEnd"));
		}
		assertEquals("In a corner tree tree", s);
	}

	@Test
	public void aWordNotInThePageIsNotFound() throws Exception {
		searchPage();
		type('9', '9', '9', '9');
		Emulator.key(Emulator.FIRE);
		assertEquals("Not found", shown());
	}

	public static class Rules implements Callable<String>, SearchListener {
		String events = "";

		public void onSearchEvent(SearchEngine engine, int code) {
			events += code + " ";
		}

		static boolean found(String text, String pattern) {
			return !TextUtil.searchForward(TextUtil.mapChars(text), TextUtil.mapChars(pattern), 0).isPoint();
		}

		/** Steps and waits; then the events and the match shown (paragraph:offset). */
		String step(TextHandler handler, boolean forward, boolean continuing) throws Exception {
			events = "";
			handler.step(forward, continuing);
			while (handler.isRunning()) Thread.sleep(10);
			return events + shown(handler, "index") + ":" + shown(handler, "offset") + " | ";
		}

		static Object shown(TextHandler handler, String name) throws Exception {
			java.lang.reflect.Field f = TextHandler.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(handler);
		}

		public String call() throws Exception {
			TextUtil.load("/files/dat0001.psd");
			// Arabic kaf, yeh and teh marbuta against the Farsi letters; Latin case
			String s = found("\u0643\u062a\u0627\u0628 \u0639\u0644\u064a", "\u06a9\u062a\u0627\u0628 \u0639\u0644\u06cc") + " "
					+ found("\u0631\u0633\u0627\u0644\u0629", "\u0631\u0633\u0627\u0644\u0647") + " " + found("The Rain", "rAIN") + " "
					+ found("ab", "abc") + " " + TextUtil.findAll(TextUtil.mapChars("ab"), TextUtil.mapChars("abc")).size() + " "
					// a failed partial match: lam-heh inside "allah" (alef lam lam heh)
					+ found("\u0627\u0644\u0644\u0647", "\u0644\u0647") + " "
					+ TextUtil.findAll(TextUtil.mapChars("\u0627\u0644\u0644\u0647"), TextUtil.mapChars("\u0644\u0647")).size() + " "
					// resumed after the first match
					+ TextUtil.searchForward(TextUtil.mapChars("ab ab"), TextUtil.mapChars("ab"), 1).getStart() + " | ";
			NodeList text = new NodeList();
			text.addNode(null).addStyledText(TextUtil.mapChars("no match"), null, null);
			text.addNode(null).addStyledText(TextUtil.mapChars("ab cd ab"), null, null);
			PageBrowser view = new PageBrowser();
			view.setModel(text, false);
			TextHandler handler = new TextHandler();
			handler.bind(view, this);
			handler.start(TextUtil.mapChars("ab"), true, false);
			// the first hit, back past it (the end), then on as SearchScreen steps after an end
			return s + step(handler, true, false) + step(handler, false, true) + step(handler, true, false);
		}
	}

	/**
	 * Letter variants and case fold, a pattern longer than the text matches nothing, a failed partial
	 * match is tried again from its next letter, a search resumes at its start, and a step back past
	 * the first hit ends there.
	 */
	@Test
	public void searchRules() throws Exception {
		assertEquals("true true true false 0 true 1 3 | 1 2 1:0 | 4 2 2 8 1:0 | 1 1:6 | ", MidletLoader.call(Rules.class));
	}
}
