package unnamed;

// A pair of start and end values
public final class Range {
	
	public int start;

	public int end;

	/**
	 * Both values are stored as given. Nothing orders start before end.
	 */
	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
