package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Multi-tap entry with the shipped key maps, run in the MIDlet class loader that serves them.
 */
public class KeyRepeaterTest {

	public static class Checks {
		/** Five presses of key 2, what each returns and selects, commits before and after a pause. */
		public static String multiTap() throws Exception {
			TextUtil.load("/files/dat0001.psd");
			KeyMap.put("english", new LanguageKeyMap("/files/dat0011.psd"));
			KeyRepeater keys = new KeyRepeater("english");
			final int[] commits = new int[1];
			KeyCallback field = new KeyCallback() {
				public void onAnimationEvent(Object source, int event) {
					commits[0] += event;
				}
			};
			String s = "";
			for (int i = 0; i < 5; i++)
				s += keys.handleKey(50, null, field)
						+ TextUtil.stripUnmapped(String.valueOf(keys.keyMap.getChar(keys.lastKey, keys.repeatIndex))) + " ";
			s += commits[0];
			Thread.sleep(1300);
			return s + " " + commits[0];
		}

		/** Key 2's letters, then any key whose characters the table lacks. */
		public static String farsiKeys() {
			TextUtil.load("/files/dat0001.psd");
			KeyMap map = new LanguageKeyMap("/files/dat0010.psd");
			String s = TextUtil.stripUnmapped(map.getLabel(50));
			for (int key = 48; key <= 57; key++)
				if (map.getLabel(key).length() != map.countChars(key))
					s += " " + key;
			return s;
		}

		/** A key map that was never loaded, with a label to show the key in. */
		public static String missingMap() {
			return String.valueOf(new KeyRepeater("missing").handleKey(50, new ScrollText(), null));
		}
	}

	static String check(String name) throws Exception {
		return (String) MidletLoader.run(Checks.class, name);
	}

	/** 1 starts a character, 2 replaces it with the next; the pause commits once. */
	@Test
	public void repeatedPressesCycleTheKeysCharactersAndAPauseCommits() throws Exception {
		assertEquals("1a 2b 2c 22 2a 0 1", check("multiTap"));
	}

	/** Without its key map a repeater maps no key. */
	@Test
	public void aRepeaterWithoutItsMapMapsNoKey() throws Exception {
		assertEquals("0", check("missingMap"));
	}

	/** The Farsi map is read as UTF-8, and the character table holds all its letters. */
	@Test
	public void farsiKeysGiveTheirLetters() throws Exception {
		assertEquals("\u0628\u067e\u062a\u062b2", check("farsiKeys"));
	}
}
