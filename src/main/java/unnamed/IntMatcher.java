package unnamed;

public interface IntMatcher {
	
	/**
	 * Two separate tests: code match, and delimiter match.
	 */
	public boolean matchesCode(int c);
	public boolean matchesDelimiter(int c);
}
