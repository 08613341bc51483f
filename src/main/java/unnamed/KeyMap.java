package unnamed;

import java.util.Hashtable;

/**
 * The characters that each phone key gives on repeated presses, and the maps registered by name
 * ("farsi", "english", "numeric"). Characters are held as Unicode and mapped on output.
 */
public abstract class KeyMap {
	private static Hashtable maps = new Hashtable();

	/** Key code (Integer) to the key's characters in tap order. */
	protected final Hashtable keys = new Hashtable();

	public static void put(String name, KeyMap map) {
		maps.put(name, map);
	}

	/**
	 * Returns the map registered under name, or null.
	 */
	public static KeyMap load(String name) {
		return (KeyMap)maps.get(name);
	}

	private String chars(int keyCode) {
		String s = (String)keys.get(new Integer(keyCode));
		return (s != null) ? s : "";
	}

	/**
	 * 0 for an unmapped key, else the number of characters the key cycles through.
	 */
	public final int countChars(int keyCode) {
		return chars(keyCode).length();
	}

	/**
	 * All the key's characters, mapped; "" for an unmapped key.
	 */
	public final String getLabel(int keyCode) {
		return TextUtil.mapChars(chars(keyCode));
	}

	/**
	 * The index-th character of the key, mapped: '\0' when there is none, '\uffff' when the
	 * character table lacks it.
	 */
	public final char getChar(int keyCode, int index) {
		String s = chars(keyCode);
		return (index < s.length()) ? TextUtil.charIndex(s.charAt(index)) : '\0';
	}
}
