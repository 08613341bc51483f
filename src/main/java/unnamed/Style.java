package unnamed;

/**
 * A paragraph style: base direction, alignment mode (1 left, 2 right, 3 justified, 4 centred;
 * other values keep to the start side), the space below the paragraph and the gap between lines.
 */
public final class Style {
	public boolean rightToLeft;
	public byte mode;
	public boolean done;
	byte margin;
	private short gap;

	public Style(boolean rtl, byte margin, short halign, short valign, short gap) {
		rightToLeft = rtl;
		this.margin = margin;
		mode = (byte) halign;
		this.gap = gap;
	}

	public Style(boolean rtl, short gap) {
		this(rtl, (byte) 0, (short) 0, (short) 0, gap);
	}

	// The gap between lines
	public final int getLineGap() {
		return gap;
	}
}
