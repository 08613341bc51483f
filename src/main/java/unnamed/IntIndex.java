/*
 * Ordered set of distinct ints, each used as an index into a wrapped StringLookup, so getString(i)
 * returns the source's string for the i-th stored value.
 */
package unnamed;

public final class IntIndex implements StringLookup {

	private StringLookup source;
	private ItemList values;
	
	public IntIndex() {
		this.values = new ItemList((byte) 0);
	}
	
	public IntIndex(StringLookup source) {
		this();
		this.source = source;
	}

	/**
	 * Duplicates are rejected by Integer equality and keep their first position.
	 */
	public final boolean addValue(int value) {
		if (this.values.indexOf(new Integer(value)) != -1) {
			return false;
		}
		this.values.add(new Integer(value));
		return true;
	}
	
	public final int getValue(int index) {
		if (Span.inRange(index, 0, this.values.size() - 1)) {
			return ((Integer) values.get(index)).intValue();
		}
		return -1;
	}
	
    /**
     * With no source this gives the empty string; an out-of-range index passes -1 to the source.
     */
    public final String getString(int index) {
        return this.source != null ? this.source.getString(this.getValue(index)) : "";
    }
    
    public final StringLookup getSource() {
		return source;
	}
    
    public final int getCount() {
		return this.values.size();
	}
    
}
