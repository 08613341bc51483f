package unnamed;

// A pair of start and end values
public final class Range {
	
	public int start;

	public int end;

	/**
	 * Both values are stored as given. Nothing orders start before end.
	 */
	public Range(int start2, int end2) {
		start = start2;
		end = end2;
	}
}
