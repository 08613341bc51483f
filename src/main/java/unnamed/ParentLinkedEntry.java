package unnamed;

/**
 * The {@code ParentLinkedEntry} class is a key/value entry linked to a
 * parent entry. Lookups walk from this entry up through its parents.
 */
public final class ParentLinkedEntry {

	/** A read-only empty entry. */
	public static final ParentLinkedEntry EMPTY = new ParentLinkedEntry(null, "", "");
	
	/** The value of this entry. */
	private String value;
	
	/** The key of this entry. */
	private String key;
	
	/** The parent of this entry. */
	private ParentLinkedEntry parent;
	
	/**
	 * Creates a new entry with the specified value, key, and parent.
	 * 
	 * @param parent
	 *            The entry's parent.
	 * @param key
	 *            The entry key.
	 * @param value
	 *            The entry value.
	 */
	public ParentLinkedEntry (final ParentLinkedEntry parent, final String key, final String value) {
		this.parent = parent;
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public final String getValue() {
		return value;
	}
	
	/**
	 * @return the key
	 */
	public final String getKey() {
		return key;
	}
	

	/**
	 * @return the parent
	 */
	public final ParentLinkedEntry getParent() {
		return parent;
	}

	/**
	 * Resolve and return the value associated with the specified key. This
	 * entry is checked first, then each of its parents in turn.
	 * 
	 * @param key
	 *            The key of the value.
	 * @return The value of the specified key or {@code null} if such key does
	 *         not exist.
	 */
	public final String lookupValue (final String key) {
		ParentLinkedEntry e = this;
		do {
			// The nearest entry wins, so a key on this entry shadows the same key on any parent.
			// The key argument must not be null.
			if (key.equals(e.key)) return e.value;
		} while ((e = e.parent) != null);
		return null;
	}
	
	/**
	 * Resolve and return the key associated with the specified value. This
	 * entry is checked first, then each of its parents in turn; a key is only
	 * returned if looking it up from this entry yields the same value.
	 * 
	 * @param value
	 *            The value of the key.
	 * @return The key of the specified value or {@code null} if such value does
	 *         not exist.
	 */
	public final String lookupKey (final String value) {
		ParentLinkedEntry e = this;
		do {
			// The second test skips a match whose key is shadowed. For example, if the parent has
			// x="1" and this entry has x="2", then lookupKey("1") returns null.
			if (value.equals(e.value)
                     && value.equals(this.lookupValue(e.key)))
            	return e.key;
		} while ((e = e.parent) != null);
		return null;
	}

}
