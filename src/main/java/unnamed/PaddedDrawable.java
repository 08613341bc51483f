package unnamed;

/**
 * PaddedDrawable applies the same padding on all sides of the object drawn.
 */
public abstract class PaddedDrawable extends Renderable {
	
	/**
	 * Returns the padding applied on every side.
	 */
	public abstract int getPadding();

	/**
	 * Returns the bounds of the element, with the padding applied on
	 * all sides while the element is visible.
	 */
	public final Insets getBounds() {
		// Padding is applied only while visible; a hidden element reports its unpadded bounds.
		Insets bounds = super.getBounds();

		if (visible) {
			int sizeOfPadding = getPadding();
			bounds.maxWith(sizeOfPadding, sizeOfPadding, sizeOfPadding, sizeOfPadding);
		}

		return bounds;
	}
	
}
