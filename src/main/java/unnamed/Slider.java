package unnamed;

import javax.microedition.lcdui.Graphics;

/**
* A slider whose thumb can be dragged, or paged by clicks on the
* track beside it.
*/
public final class Slider extends MediaWidget implements PointerListener, ValueModel {

	private static int defaultMinLength = 8;
	private static final int orientationFlag = nextFlagBit();

	private ImageSlot titleLabel;
	private ImageSlot startLabel;
	private ImageSlot endLabel;

	private boolean vertical;
	private int dragState;
	private int dragStart;
	private int dragOffsetX;
	private int dragOffsetY;
	private int minLength;
	private int maxLength;
	private int largeStep;
	private int smallStep;
	private ValueModel model;

	/**
	 * The orientation lives in flags under orientationFlag, and isVertical() reads that flag.
	 */
	public Slider(boolean vertical) {
		if (vertical) flags.setFlag(orientationFlag);
		endLabel = null; startLabel = null;
		model = new DefaultRangeModel();

		smallStep = 20;
		largeStep = 2 * smallStep;
		dragStart = 0;
		// The default minimum thumb length is 8 px.
		minLength = defaultMinLength;
		maxLength = 1000;
		this.vertical = false;
	}

	public final int getValue() {
		return model.getValue();
	}

	public final int getMaximum() {
		return model.getMaximum();
	}

	private Rect buildDragRect() {
		Rect dragRect = getLocalBounds();
		// the track area between the thumb and the pressed end
		if (dragState == 2) {
			if (isVertical()) {
				// When isVertical() is true, the track runs along x, so the area before the thumb
				// ends at the thumb's x.
				dragRect.width = getThumbRect().x;
			} else dragRect.height = getThumbRect().y;
		} else if (dragState == 3) {
			if (isVertical()) {
				dragRect.x = getThumbRect().getRight();
			} else dragRect.y = getThumbRect().getBottom();
		} return dragRect;
	}

	public final synchronized Rect getThumbRect() {
		Rect thumbRect = new Rect();
		// A maximum of 0 gives an empty thumb and avoids the divisions below.
		if (getMaximum() > 0) {
			Size size = getBounds();
			int thumbSize;
			// the thumb length shrinks as the maximum grows,
			// limited by the configured length range
			if (isVertical() && size.width >= 0) {
				thumbSize = size.width;
				// Length is L*L/(L+max), clamped to [minLength, maxLength]. With L 200 and max
				// 600: 40000/800 = 50. At value 300 the thumb sits at 300*(200-50)/600 = 75.
				thumbSize = Span.clamp(((thumbSize * thumbSize) / (thumbSize + getMaximum())), minLength, maxLength);
				// moves the thumb to its corresponding place
				thumbRect.setRect(0, 0, thumbSize, size.height);
				thumbRect.translate(0 + ((getValue() * (size.width - thumbSize)) / getMaximum()), 0);
			} else if (size.height >= 0) {
				thumbSize = size.height;
				thumbSize = Span.clamp(((thumbSize * thumbSize) / (thumbSize + getMaximum())), minLength, maxLength);
				// moves the thumb to its corresponding place
				thumbRect.setRect(0, 0, size.width, thumbSize);
				thumbRect.translate(0, 0 + ((getValue() * (size.height - thumbSize)) / getMaximum()));
			}
		} return thumbRect;
	}

	private boolean isVertical() {
		return flags.hasFlag(orientationFlag);
	}

	protected final void paintContent(Graphics g, Point dst) {
		super.paintContent(g, dst);
		// draw the pressed track area if possible
		if (titleLabel != null && dragState > 1) {
			Rect dragRect = buildDragRect();
			dragRect.translate(dst);
			titleLabel.paint(g, dragRect);
		} Rect sel = getThumbRect();
		sel.translate(dst);
		// The end image shows only while the thumb is being dragged and one is set; otherwise the
		// start image is used.
		if (dragState == 1 && endLabel != null) {
			endLabel.paint(g, sel);
		} else if (startLabel != null) {
			startLabel.paint(g, sel);
		}
	}

	private int moveTo(byte gravity, int value) {
		Rect oldThumb = getThumbRect();
		int nextValue = getValue();
		// 0 sets value directly, 1 and 3 step by smallStep, 4 and 5 page by largeStep, 6 goes to
		// the maximum and 7 to zero. The model clamps the result.
		switch (gravity) {
		case 0:
			nextValue = value;
			break;
		case 1:
			nextValue += smallStep;
			break;
		case 3:
			nextValue -= smallStep;
			break;
		case 4:
			nextValue -= largeStep;
			break;
		case 5:
			nextValue += largeStep;
			break;
		case 6:
			nextValue = getMaximum();
			break;
		case 7:
			nextValue = 0;
			break;
		default:
			break;
		} model.setValue(nextValue);
		// The event fires even when clamping leaves the value unchanged.
		dispatchEvent(isVertical() ? 4 : 3, gravity);
		// repaint the old and new thumb positions
		propagateRect(oldThumb); propagateRect(getThumbRect());
		return nextValue;
	}

	private void scrollBy(int value) {
		setValue(getValue() + value);
	}

	/**
	* Sets the small increment used when stepping by one.
	*
	* @param small the small step value
	*/
	public final void setSmallStep(int small) {
		smallStep = small;
	}

	/**
	* Sets the large increment used when paging.
	*
	* @param large the large step value
	*/
	public final void setLargeStep(int large) {
		largeStep = large;
	}

	/**
	* Sets the slider value to display.
	*
	* @param value the new value to set
	*/
	public final void setValue(int value) {
		// Skips moveTo() when the value is already current, so no event fires.
		if (value != getValue()) moveTo((byte) 0, value);
	}

	/**
	* Updates the maximum of the slider and repaints the thumb.
	*
	* @param maximum the new maximum
	* @param reset whether the value is reset to zero
	*
	* @see ValueModel
	*/
	public final void setMaximum(int maximum, boolean reset) {
		if (maximum != getMaximum()) {
			Rect oldThumb = getThumbRect();
			model.setMaximum(maximum, reset);
			oldThumb.union(getThumbRect());
			// repaint now once we've determined the drawn area
			propagateRect(oldThumb);
		} setValue(getValue());
	}

	/**
	* Sets the thumb images shown normally and while dragging.
	* The normal image's width also sets the thumb length.
	*
	* @param start the image shown normally
	* @param end the image shown while dragging
	*/
	public final void setLabels(String start, String end) {
		if (startLabel == null) {
			if (start != null) {
				startLabel = new ImageSlot(start);
			}
		} else startLabel.setImageKey(start);
		if (endLabel == null) {
			if (end != null) {
				endLabel = new ImageSlot(end);
			}
		} else endLabel.setImageKey(end);

		// A non-empty start image fixes the thumb length to its width, replacing any earlier
		// length range.
		if (startLabel != null && startLabel.getImage() != null && startLabel.getImage().getWidth() != 0) {
			setLengthRange(startLabel.getImage().getWidth(), startLabel.getImage().getWidth());
		} requestRepaint();
	}

	/**
	* Sets the image drawn over the pressed track area.
	*
	* @param title the image to display
	*/
	public final void setTitle(String title) {
		if (titleLabel == null) {
			if (title != null) {
				titleLabel = new ImageSlot(title);
			}
		} else titleLabel.setImageKey(title);
		requestRepaint();
	}

	/**
	* Sets the minimum and maximum thumb length.
	*
	* @param min the minimum length
	* @param max the maximum length
	*/
	public final void setLengthRange(int min, int max) {
		minLength = min; maxLength = max;
		requestRepaint();
	}

	/**
	* Reacts to a press on the slider. If it's on the thumb,
	* it starts dragging it; otherwise the track beside it is marked.
	*
	* @param x the mouse x coordinate
	* @param y the mouse y coordinate
	*
	* @see #setValue
	*/
	public final void onPress(int x, int y) {
		super.onPress(x, y);
		Point pt = toLocalPoint(new Point(x, y));
		Rect sel = getThumbRect();
		if (sel.contains(pt)) {
			startMedia();
			fireEvent(15);
			// The grab point inside the thumb is kept, so dragging doesn't make the thumb jump.
			dragState = 1; dragOffsetX = (pt.xPos - sel.x);
			dragOffsetY = (pt.yPos - sel.y); propagateRect(sel);
			return;
		} else if ((isVertical() && pt.xPos < sel.x) || (!isVertical() && pt.yPos < sel.y)) {
			dragState = 2;
		} else dragState = 3;
		propagateRect(buildDragRect());
		// Repaints at once so the pressed track shows before the release.
		getRootViewport().serviceRepaints();
	}

	/**
	* Ends dragging or paging on release.
	*
	* @param x the mouse x coordinate
	* @param y the mouse y coordinate
	*/
	public final void onRelease(int x, int y) {
		super.onRelease(x, y);
		// reset the drag state
		if (isInputOwner()) {
			if (dragState == 1) {
				propagateRect(getThumbRect());
				fireEvent(17);
			} else if (dragState != 0) {
				propagateRect(buildDragRect());
			} dragState = 0;
		}
	}

	/**
	* Changes the slider's value as the user drags it.
	*
	* @param x the mouse x coordinate
	* @param y the mouse y coordinate
	*
	* @see #setValue
	*/
	public final void onDrag(int x, int y) {
		super.onDrag(x, y);
		if (!isInputOwner() || dragState != 1) return;
		int length; Point pt = toLocalPoint(new Point(x, y));
		Rect sel = getThumbRect();
		if (isVertical()) {
			length = (getBounds().width - sel.width);
			// The pixel move is scaled to value units. With a 15 px move, max 600 and track length
			// 150, the value changes by 60. A thumb that fills the track (length 0) cannot move.
			if (length != 0) scrollBy(((pt.xPos - sel.x - dragOffsetX) * getMaximum()) / length);
		} else {
			length = (getBounds().height - sel.height);
			if (length != 0) scrollBy(((pt.yPos - sel.y - dragOffsetY) * getMaximum()) / length);
		}
	}

	public final void onClick(int x, int y, int event) {
		super.onClick(x, y, event);
		// A click on the track pages by one large step toward the pressed side.
		if (dragState == 2) {
			startMedia();
			moveTo((byte) 4, 0);
		} else if (dragState == 3) {
			startMedia();
			moveTo((byte) 5, 0);
		}
	}

}
