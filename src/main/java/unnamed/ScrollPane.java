package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A Widget which allows its visual contents to exceed its visible bounds,
 * in which case the viewer may pan the screen on its contents.
 */
public abstract class ScrollPane extends MediaWidget implements KeyCallback,
		ElementVisitor, PointerListener {
	/**
	 * Shared by every ScrollPane; changing it affects padding and owned bar bounds of all panes
	 * from their next state change on.
	 */
	private static int indicatorSize = 5;

	private boolean busy = false;

	/**
	 * Only bars created by this pane are given bounds, padding and painting here; a slider passed
	 * in is left to its owner for all three.
	 */
	private boolean ownsVerticalBar = false, ownsHorizontalBar = false;
	
	// Whether a pointer release may start a fling
	private boolean scrollable = true;
	
	private int scrollStep;

	private int lastX, lastY;

	private ScrollAxes scrollOffsets;

	private Slider verticalBar;

	protected Slider horizontalBar;

	protected FlingAnimator flingAnimator;

	public ScrollPane() {
		this(null, null);
	}

	/**
	 * Either slider may be null, in which case a default one is created and owned. Both bars start
	 * hidden and report their events back to this pane.
	 */
	public ScrollPane(Slider verticalSlider, Slider horizontalSlider) {
		if (verticalSlider == null) {
			verticalSlider = new Slider(true);
			ownsVerticalBar = true;
		}

		if (horizontalSlider == null) {
			horizontalSlider = new Slider(false);
			ownsHorizontalBar = true;
		}

		scrollStep = 20;
		scrollOffsets = new ScrollAxes();

		verticalBar = verticalSlider;
		verticalBar.setVisible(false);
		verticalBar.addListener(this);

		horizontalBar = horizontalSlider;
		horizontalBar.setVisible(false);
		horizontalBar.addListener(this);
	}

	protected abstract Size getViewport();

	// implementation of Widget

	protected void onStateChanged() {
		super.onStateChanged();
		horizontalBar.setSmallStep(scrollStep);
		verticalBar.setSmallStep(scrollStep);

		// The large step equals getExtent for each axis: one less than the content width for the
		// vertical bar and the height for the horizontal one, e.g. width 240 gives 239.
		Rect bounds = getContentBounds();
		horizontalBar.setLargeStep(bounds.height - 1);
		verticalBar.setLargeStep(bounds.width - 1);

		if (ownsVerticalBar) {
			getBar(true).setBounds(createBarBounds(true));
		}

		if (ownsHorizontalBar) {
			getBar(false).setBounds(createBarBounds(false));
		}
	}

	public static int getIndicatorSize() {
		return indicatorSize;
	}

	public final int getOffsetX() {
		return getOffset(true);
	}

	public final int getOffsetY() {
		return getOffset(false);
	}

	public final Insets getPadding() {
		Insets padding = super.getPadding();

		// Room is reserved only on the side where an owned, visible bar is drawn; a reversed
		// layout puts the horizontal bar's room on the first side instead of the third.
		if (ownsVerticalBar && verticalBar.isVisible()) {
			padding.maxWith(0, 0, 0, indicatorSize);
		}

		if (ownsHorizontalBar && horizontalBar.isVisible()) {
			if (isReversed()) {
				padding.maxWith(indicatorSize, 0, 0, 0);
			} else {
				padding.maxWith(0, 0, indicatorSize, 0);
			}
		}

		return padding;
	}

	protected final int getExtent(boolean isVertical) {
		return isVertical ? (getContentBounds().width - 1) : (getContentBounds().height - 1);
	}

	public final Slider getBar(boolean isVertical) {
		return isVertical ? verticalBar : horizontalBar;
	}

	public final int getOffset(boolean isVertical) {
		return scrollOffsets.getValue(isVertical);
	}

	/**
	 * Starts from the clip bounds and shrinks them to a strip indicatorSize thick. With bottom 319
	 * and size 5, y becomes 315, so the strip covers 315 to 319.
	 */
	private Rect createBarBounds(boolean isVertical) {
		Rect bounds = getClipBounds();

		if (isVertical && ownsVerticalBar) {
			bounds.height = indicatorSize;
			bounds.y = bounds.getBottom() - (indicatorSize - 1);
		} else if (!isVertical && ownsHorizontalBar) {
			bounds.width = indicatorSize;

			if (!isReversed()) {
				bounds.x = bounds.getRight() - (indicatorSize - 1);
			}
		}

		return bounds;
	}

	public final int getMaxOffset(boolean isVertical) {
		return scrollOffsets.getMax(isVertical);
	}

	// implementation of ElementVisitor

	public void onWidgetEvent(Widget source, int event, int gravity) {
		// Bars are registered in the WidgetRegistry while setOffset pushes a value into them, so
		// their resulting change events are skipped here instead of scrolling again.
		if (WidgetRegistry.getInstance().containsEntry(source, event)) {
			return;
		}

		// Event 3 belongs to the horizontal bar and 4 to the vertical one, the same codes
		// performScroll dispatches.
		switch (event) {
		case 3:
			if (source == horizontalBar) {
				performScroll(false, (byte) gravity, horizontalBar.getValue());
			}
			break;
		case 4:
			if (source == verticalBar) {
				performScroll(true, (byte) gravity, verticalBar.getValue());
				return;
			}
			break;
		}
	}

	// implementation of KeyCallback

	public void onAnimationEvent(Object source, int event) {
		// After a fling on the false axis in a reversed layout, the true axis is re-snapped and
		// then kept at the same distance from its maximum: offset 40 with max 100 becomes 70 when
		// the max grows to 130.
		if (source == flingAnimator && event == 51) {
			if (isReversed() && !flingAnimator.vertical) {
				int essentialOffset = getOffset(true);
				int currentMaxOffset = getMaxOffset(true);

				scrollToTarget((byte) 2);

				int maxOffset = getMaxOffset(true);
				clampOffset(true, essentialOffset + maxOffset - currentMaxOffset);
			}
		}
	}

	/**
	 * UP and DOWN step the false axis back and forward, LEFT and RIGHT the true axis; KEY_NUM1 and
	 * KEY_NUM7 page the false axis, KEY_NUM3 and KEY_NUM9 jump it to zero and to its maximum.
	 */
	public boolean handleKeyPress(int code) {
		switch (code) {
		case Canvas.UP:
			performScroll(false, (byte) 3, 0);
			return true;
		case Canvas.DOWN:
			performScroll(false, (byte) 1, 0);
			return true;
		case Canvas.LEFT:
			performScroll(true, (byte) 3, 0);
			return true;
		case Canvas.RIGHT:
			performScroll(true, (byte) 1, 0);
			return true;
		case Canvas.KEY_NUM1:
			performScroll(false, (byte) 4, 0);
			return true;
		case Canvas.KEY_NUM3:
			performScroll(false, (byte) 7, 0);
			return true;
		case Canvas.KEY_NUM7:
			performScroll(false, (byte) 5, 0);
			return true;
		case Canvas.KEY_NUM9:
			performScroll(false, (byte) 6, 0);
			return true;
		}

		return super.handleKeyPress(code);
	}

	/**
	 * The same codes are consumed here by running handleKeyPress and reporting them as handled.
	 */
	public final boolean handleKeyRepeat(int code) {
		switch (code) {
		case Canvas.UP:
		case Canvas.LEFT:
		case Canvas.RIGHT:
		case Canvas.DOWN:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM9:
			handleKeyPress(code);
			return true;
		}

		return super.handleKeyRepeat(code);
	}

	protected void paintContent(Graphics g, Point origin) {
		super.paintContent(g, origin);

		if (ownsVerticalBar && verticalBar.isVisible()) {
			getBar(true).paint(g, origin);
		}

		if (ownsHorizontalBar && horizontalBar.isVisible()) {
			getBar(false).paint(g, origin);
		}
	}

	/**
	 * Scrolls this screen as necessary to bring the given rectangle into view.
	 * The rectangle is translated by the amount scrolled.
	 *
	 * @param target The Rect that should be shown on the screen.
	 * @param orientation Which part of the target is aligned with the viewport.
	 * @param recursive Whether enclosing ScrollPanes are scrolled as well.
	 */
	public final void scrollIntoView(Rect target, byte orientation, boolean recursive) {
		ScrollPane scroller = this;

		while (true) {
			boolean success = false;
			Rect viewport = scroller.getContentBounds();

			if (target != null && viewport != null) {
				success = true;
				new Rect(target);

				// Only the target's vertical extent is compared with the viewport; a target
				// already inside it is left alone.
				if (target.y < viewport.y || target.getBottom() > viewport.getBottom()) {
					int oldOffsetX = scroller.getOffset(true),
							oldOffsetY = scroller.getOffset(false);

					int distance = 0;

					switch (orientation) {
					case 2:
						distance = target.y - viewport.y;
						break;
					case 1:
						if (target.getBottom() <= viewport.getBottom()) {
							if (target.y < viewport.y) {
								distance = target.y - viewport.y;
							} else {
								distance = target.getCenterY(true) - viewport.getCenterY(true);
							}
							break;
						}
						// falls through when the target reaches below the viewport
					case 4:
						distance = target.getBottom() - viewport.getBottom();
					}

					scroller.scrollBy(false, distance);
					// The target moves against the offset change actually made, which is smaller
					// than distance when clamping stops at 0 or the maximum.
					target.translate(oldOffsetX - scroller.getOffset(true), oldOffsetY - scroller.getOffset(false));
				}
			}

			// Walks up through enclosing ScrollPanes, moving the target into each parent's
			// coordinates by the child's clip origin, and stops at the first parent of another
			// type.
			if (!success || !recursive)
				return;
			if (scroller.parent == null)
				return;
			if (scroller.parent instanceof ScrollPane) {
				target.translate(scroller.getClipBounds().getTopLeft());
				scroller = (ScrollPane) scroller.parent;
			} else
				return;
		}
	}

	/**
	 * Gravity 0 sets an absolute offset, 3 and 1 step by scrollStep, 4 and 5 move by one extent, 6
	 * and 7 jump to the maximum and to zero. The axis event is dispatched even when the offset did
	 * not change.
	 */
	protected final void performScroll(boolean isVertical, byte gravity, int offset) {
		int target = getOffset(isVertical);
		byte emanation = 0;

		switch (gravity) {
		case 3:
			target -= scrollStep;
			emanation = 2;
			break;
		case 0:
			target = offset;
			break;
		case 1:
			target += scrollStep;
			emanation = 4;
			break;
		case 4:
			target -= getExtent(isVertical);
			emanation = 2;
			break;
		case 5:
			target += getExtent(isVertical);
			emanation = 4;
			break;
		case 6:
			target = getMaxOffset(isVertical);
			emanation = 5;
			break;
		case 7:
			target = 0;
			emanation = 3;
			break;
		}

		setOffset(isVertical, emanation, target);
		dispatchEvent(isVertical ? 4 : 3, gravity);
	}

	protected void setOffset(boolean isVertical, byte emanation, int offset) {
		// Equal offsets return before requestRepaint, so repeated calls cost nothing.
		if (getOffset(isVertical) == offset) {
			return;
		}

		scrollOffsets.setValue(isVertical, offset);

		WidgetRegistry.getInstance().register(getBar(isVertical), -1);
		getBar(isVertical).setValue(getOffset(isVertical));
		WidgetRegistry.getInstance().unregister(getBar(isVertical));

		requestRepaint();
	}

	protected final void scrollBy(boolean isVertical, int distance) {
		// The result is clamped to 0..max: offset 10 moved by -25 ends at 0.
		clampOffset(isVertical, getOffset(isVertical) + distance);
	}

	public static void setIndicatorSize(int indicatorSize) {
		ScrollPane.indicatorSize = indicatorSize;
	}

	public final void setScrollStep(int scrollStep) {
		this.scrollStep = scrollStep;
	}

	/**
	 * The new slider is not owned, so this pane neither sizes nor paints it. The listener is added
	 * only once, then both axes are re-snapped.
	 */
	public final void setBar(boolean isVertical, Slider slider) {
		if (isVertical) {
			this.verticalBar = slider;
			ownsVerticalBar = false;
		} else {
			this.horizontalBar = slider;
			ownsHorizontalBar = false;
		}

		if (!slider.hasListener(this)) {
			slider.addListener(this);
		}

		scrollToTarget((byte) 3);
	}

	/**
	 * The maximum is stored first, then the current offset is clamped to it through performScroll
	 * and its event.
	 */
	public final void setMaxOffset(boolean vertical, int offset, boolean resetValue) {
		scrollOffsets.setMax(vertical, offset, resetValue);

		WidgetRegistry.getInstance().register(getBar(vertical), -1);
		getBar(vertical).setMaximum(offset, resetValue);
		WidgetRegistry.getInstance().unregister(getBar(vertical));

		clampOffset(vertical, getOffset(vertical));
	}

	private void clampOffset(boolean isVertical, int offset) {
		int clamped = Span.clamp(offset, 0, getMaxOffset(isVertical));

		if (clamped != getOffset(isVertical)) {
			performScroll(isVertical, (byte) 0, clamped);
		}
	}

	/**
	 * Disables fling scrolling on pointer release. The argument is ignored.
	 * 
	 * @param lockState ignored
	 */
	public final void disableFling(boolean lockState){
		this.scrollable = false;
	}
	
	/**
	 * Returns whether a pointer release may start a fling.
	 */
	public boolean isScrollable() {
		return scrollable;
	}

	/**
	 * Immediately scrolls both axes so that the offsets match the viewport size.
	 */
	protected final boolean ensureVisible() {
		return scrollToTarget((byte) 3);
	}

	/**
	 * Returns false before layout. Bit 2 selects the true axis, bit 1 the false axis, and both
	 * bits set select both. A viewport width of 300 over content width 240 gives offset 60.
	 */
	private boolean scrollToTarget(byte orientation) {
		if (!isValid()) {
			return false;
		}

		Rect pageBounds = getContentBounds();
		Size bounds = getViewport();

		if (Flags.allIntMaskSet(orientation, 3)) {
			int offsetX = bounds.width - pageBounds.width;
			int offsetY = bounds.height - pageBounds.height;

			setMaxOffset(true, offsetX, false);
			setMaxOffset(false, offsetY, false);
		} else if (Flags.anyMaskSet(orientation, (byte) 2)) {
			setMaxOffset(true, bounds.width - pageBounds.width, false);
		} else if (Flags.anyMaskSet(orientation, (byte) 1)) {
			setMaxOffset(false, bounds.height - pageBounds.height, false);
		}

		return true;
	}

	// ~ from PointerListener

	public void onPress(int x, int y) {
		super.onPress(x, y);

		// A press halts any running fling, so a drag starts from rest.
		stopFling();

		lastX = x;
		lastY = y;
	}

	public final void onRelease(int x, int y) {
		super.onRelease(x, y);

		if (isInputOwner() && isScrollable()) {
			// The true axis is chosen when x travel exceeds y travel, matching onDrag, where x
			// movement scrolls the true axis.
			boolean vertical = Math.abs(PointerDispatcher.getPointerX() - x) > Math.abs(PointerDispatcher.getPointerY() - y);

			long velocity = PointerDispatcher.getVelocity(vertical);

			// Only releases faster than 2000 fling; the start velocity is scaled to two fifths, so
			// 3000 becomes 1200.
			if (Math.abs(velocity) > 2000) {
				flingAnimator = FlingAnimator.create(this, vertical,
						velocity * 2 / 5, 30, this);

				flingAnimator.start();
			}
		}
	}

	public void onDrag(int x, int y) {
		if (isInputOwner()) {
			// Content moves opposite the pointer: dragging 15 px to the right lowers the offset by
			// 15, clamped at 0.
			scrollBy(true, lastX - x);
			scrollBy(false, lastY - y);

			lastX = x;
			lastY = y;
		}
	}

	/**
	 * stop blocks until the animation thread ends and notifies this pane with event 51.
	 */
	public final void stopFling() {
		if (flingAnimator != null) {
			flingAnimator.stop();
			flingAnimator = null;
		}
	}

}
