package unnamed;

// A run of characters with a style and a background color
public final class StyleRun {
	
	public int color;

	public int style;

	public int length;

	/**
	 * fg is stored as style and bg as color. The list argument is not kept.
	 */
	public StyleRun(SpanList list, int len, int fg, int bg) {
		color = bg;
		style = fg;
		length = len;
	}
}
