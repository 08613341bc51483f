package unnamed;

import javax.microedition.lcdui.Graphics;

/**
* Shows a value within a range by painting its label image
* clipped to a thumb region that grows with the value, along
* the axes permitted by its alignment.
*/
public final class ScrollBar extends MediaWidget {

	private ImageSlot label;
	private byte alignment;
	private Rect lastBounds;
	private Rect viewport;

	private int offset;
	private int step;
	private int range;
	private int value;
	private int extentX;
	private int extentY;

	public ScrollBar(Renderable label, Renderable caption, int value) {
		setContent(null);
		this.label = new ImageSlot(caption);
		offset = 0;
		range = 0;
		this.value = 0;
		alignment = 4;
		step = 1;
		viewport = new Rect();
	}

	public ScrollBar(String image, String caption, int value) {
		setBackground(image);
		this.label = new ImageSlot(caption);
		offset = 0;
		range = 0;
		this.value = 0;
		alignment = 4;
		step = 1;
		viewport = new Rect();
	}

	protected final void onStateChanged() {
		super.onStateChanged();
		updateBounds();
	}

	private void updateBounds() {
		Rect newContent = getContentBounds();
		newContent.shrink(offset);
		viewport = new Rect();

		// keep the full size along axes without alignment bits
		if (!Flags.anyIntMaskSet(alignment, 5)) {
			viewport.width = newContent.width;
		} if (!Flags.anyIntMaskSet(alignment, 10)) {
			viewport.height = newContent.height;
		}

		// position the region based on alignment
		if (Flags.allMaskSet(alignment, (byte) 1)) {
			if (Flags.allMaskSet(alignment, (byte) 4)) {
				viewport.translate(newContent.getCenterX(true), 0);
			} else {
				viewport.translate(newContent.getRight(), 0);
			}
		} else viewport.translate(newContent.x, 0);
		if (Flags.allMaskSet(alignment, (byte) 2)) {
			if (Flags.allMaskSet(alignment, (byte) 8)) {
				viewport.translate(0, newContent.getCenterY(true));
			} else {
				viewport.translate(0, newContent.getBottom());
			}
		} else viewport.translate(0, newContent.y);
		// determine how far the region can travel inside the content
		extentX = Math.max((viewport.x - newContent.x), (newContent.getRight() - viewport.getRight()));
		extentY = Math.max((viewport.y - newContent.y), (newContent.getBottom() - viewport.getBottom()));
	}

	private Rect getThumbRect() {
		Rect current = new Rect(viewport);
		if (range > 0) {
			// Growth is proportional to the value: extentX 100, value 30, range 60 gives 50 px.
			// With range 0 the thumb is the bare region; the result is clipped to the content
			// bounds.
			current.expand((extentX > 0 ? Math.max(0, (extentX * value) / range) : 0),
						   (extentY > 0 ? Math.max(0, (extentY * value) / range) : 0));
			current.intersect(getContentBounds());
		} return current;
	}

	protected final void paintContent(Graphics g, Point origin) {
		super.paintContent(g, origin);
		Rect old = GraphicsUtil.getClipBounds(g);

		// clip to the thumb in its current position
		Rect sel = getThumbRect();
		sel.translate(origin);
		GraphicsUtil.clipTo(g, sel);

		// paint the label over the whole area; only the thumb part shows
		sel.setRect(getLocalBounds());
		sel.translate(origin);
		sel.shrink(offset);
		label.paint(g, sel);
		GraphicsUtil.setClipTo(g, old);
	}

	/**
	* Performs a step forward, adding the configured
	* increment to the displayed value.
	*
	* @see #setValue
	*/
	public final void stepForward() {
		setValue(value + step);
	}

	/**
	* Sets the alignment bits that decide along which axes
	* the thumb grows and where it is anchored.
	*
	* @param alignment a combination of alignment bits
	*/
	public final void setAlignment(byte alignment) {
		this.alignment = alignment; updateBounds();
	}
	
	/**
	* Sets the currently displayed range value.
	*
	* @see #setRange
	*/
	public final void setValue(int value) {
		this.value = value;
		Rect thumb = getThumbRect();
		// Revalidates only when the thumb rectangle actually changes.
		if (lastBounds != null &&
			lastBounds.x == thumb.x && 
			lastBounds.y == thumb.y && 
			lastBounds.width == thumb.width && 
			lastBounds.height == thumb.height)
		{
			return; // thumb unchanged
		} lastBounds = thumb;
		// request the thumb to reposition
		requestRepaint();
	}

	/**
	* Sets the maximum range available by this bar and resets the value.
	*
	* @see #setValue
	*/
	public final void setRange(int range) {
		// The bounds are recomputed before the value resets to 0, so the thumb uses the new range.
		this.range = range; updateBounds(); setValue(0);
	}

}
