package unnamed;

/**
 * String helpers for typed text and numbers.
 */
public final class Polyline {

	/**
	 * True for a non-empty string of digits, optionally after one leading '+' (an international
	 * phone number).
	 */
	public static boolean isNumeric(String s) {
		int i = s.startsWith("+") ? 1 : 0;
		if (i == s.length()) {
			return false;
		}
		for (; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * s with token inserted before index i.
	 */
	public static String insertAt(String s, String token, int i) {
		return s.substring(0, i) + token + s.substring(i);
	}

	/**
	 * s without the count characters from index i; fewer are removed at the end of s.
	 */
	public static String removeCharAt(String s, int i, int count) {
		return s.substring(0, i) + s.substring(Math.min(i + count, s.length()));
	}

	public static String escapeXml(String s) {
		return XmlEscaper.escape(s, 0);
	}
}
