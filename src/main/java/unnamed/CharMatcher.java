package unnamed;

public interface CharMatcher extends IntMatcher {
	
	/**
	 * A typed character, beside IntMatcher's key codes; true when it is handled.
	 */
	public boolean handleChar(char c);
}
