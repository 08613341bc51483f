package unnamed;

/**
 * The {@code XmlEscaper} class escapes XML markup characters in text.
 */
final public class XmlEscaper {
	
	// escape flags
	private static int escapeFlags = 2;
	
	/**
	 * Parse a string and escape all markup characters with their matching entities
	 * and return a new string.
	 * 
	 * @param text The text to escape
	 * @param flags Not used; the class-wide escape flags apply
	 * @return The parsed and escaped text
	 */
	public static String escape (String text, int flags) {
		// The flags argument is ignored and the buffer grows past the input length as entities are
		// added. Apostrophes are copied unchanged.
		int length = text.length();
        StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < length; i++) {
			char c;
			switch (c = text.charAt(i)) {
				case '&':
					out.append("&amp;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '"':
					out.append("&quot;");
					break;
				// escapeFlags is 2, so bit 0x01 is clear and non-ASCII characters are copied
				// as-is. With the bit set, é (233) would become &#233;.
				default:
					// non-ASCII characters become numeric references only if flag bit 1 is set
					if (c >= 0x80 && (escapeFlags & 0x01) != 0) {
						out.append("&#" + (int) c + ";");
					} else out.append(c);
					break;
				}
		}
		return out.toString();
    }
}
