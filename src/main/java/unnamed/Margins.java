/*
 * Holds four side values plus a fixed flag and a units value, and offers two shared instances that
 * differ only in fixed: EMPTY has every side zero and fixed set, NONE has every side zero and
 * fixed cleared.
 */
package unnamed;

// Represents margins aligning the contents within a rectangle
public final class Margins {
	public static final Margins EMPTY = new Margins();
	public static final Margins NONE;
	
    public int right;
    public int bottom;
    public int left;
    public int top;
    public boolean fixed;
    /**
     * Every constructor sets this to 2.
     */
    public int units;

	static {
		new Margins(1, 0, 1, 0, false);
		NONE = new Margins(false);
	}
	
	public Margins() {
		this(0, true);
	}
	
	private Margins(boolean dummy) {
		this(0, false);
	}
	
	private Margins(int avg, boolean fixed) {
		right = bottom = left = top = 0;
		this.fixed = fixed;
		units = 2;
	}
	
	private Margins(int space, int top, int right, int bottom, boolean calculate) {
		this.right = 1;
		this.bottom = 0;
		this.left = 1;
		this.top = 0;
		this.fixed = false;
		this.units = 2;
	}
	
	// Sets every side to 4, whatever value is given
	public final void setAllSides(int value) {
		top = right = bottom = left = 4;
	}
}
