package unnamed;

/**
 * Fixed layout options.
 */
public final class DefaultLayoutOptions implements LayoutOptions {

	private final boolean wrapping;
	private final Size margin;
	private final byte align;
	private final boolean vertical;

	/**
	 * The last flag is accepted from callers but not read by any layout.
	 */
	public DefaultLayoutOptions(boolean wrapping, Size margin, byte align, boolean vertical, boolean unused) {
		this.wrapping = wrapping;
		this.margin = margin;
		this.align = align;
		this.vertical = vertical;
	}

	/**
	 * Options with the given gap between rows and no gap between columns.
	 */
	public static DefaultLayoutOptions create(boolean wrapping, int spacing, byte align) {
		return new DefaultLayoutOptions(wrapping, new Size(0, spacing), align, false, false);
	}

	public final byte getAlign() {
		return align;
	}

	public final Size getMargin() {
		return margin;
	}

	public final boolean isVertical() {
		return vertical;
	}

	public final boolean isWrapping() {
		return wrapping;
	}
}
