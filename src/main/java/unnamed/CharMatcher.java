package unnamed;

public interface CharMatcher extends IntMatcher {
	
	/**
	 * char overload alongside IntMatcher's int-code tests.
	 */
	public boolean matches(char c);
}
