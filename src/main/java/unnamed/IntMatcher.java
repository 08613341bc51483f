package unnamed;

public interface IntMatcher {
	
	/**
	 * A key press and a key repeat, by key code or game action; true when the key is handled.
	 */
	public boolean handleKeyPress(int c);
	public boolean handleKeyRepeat(int c);
}
