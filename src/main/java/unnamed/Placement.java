package unnamed;

/**
 * A caret: row (offset), column (count), its point and its height (advance).
 */
public final class Placement {
	public Point position = new Point();
	public int offset;
	public int count;
	public int advance;

	public final void reset() {
		position.moveTo(0, 0);
		offset = 0;
		count = 0;
		advance = 0;
	}
}
