package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable list with a selected index, separator lines, a scroll animation
 * and a type-ahead caption. The selection wraps around at both ends.
 */
public abstract class ListView extends ScrollPane implements LayoutOptions,
		PointerListener
{
	/** Layout manager that determines item placement */
	GridLayout layout;
	/** The current selected index */
	int selectedIndex;
	/** Flag for whether the selected item should be highlighted */
	boolean focused;
	/** Type-ahead caption */
	ImageSlot typeAhead;
	/** Scrolling animation indicator */
	ScrollAnimator textScroller;
	/** Page size for paging operations, determined by layout */
	private int pageSize;
	/** Vertical spacing between items */
	int itemSpacing;
	/** Color of the separator lines, 0xffffff for none */
	private int separatorColor;

	/**
	 * Creates a new scrollable list.
	 * 
	 * @param horizontal The horizontal slider
	 * @param vertical The vertical slider
	 */
	public ListView(Slider horizontal, Slider vertical)
	{
		// The slider setup happens before any list state, so the fields below are assigned
		// afterwards.
		super(horizontal, vertical);
		setFocusable(true);
		getBar(false).setVisible(true);
		this.focused = true;
		// 0xffffff is the value that turns separator drawing off, so a new list draws no
		// separators.
		this.separatorColor = 0xffffff;
		this.itemSpacing = 1;
		this.textScroller = new ScrollAnimator((byte) 2);
		// The cell size starts at zero and is set from the content bounds in onStateChanged.
		layout = new GridLayout(this, 0, 0);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#onStateChanged()
	 */
	protected final void onStateChanged()
	{
		// The scroll animation is stopped before the layout is redone.
		textScroller.stop();
		super.onStateChanged();
		// do the column layout
		Rect rec = getContentBounds();
		// The cell width is the full content width, so each item fills its row and the grid has a
		// single column.
		layout.setWidth(rec.width);
		layout.setCellSize(rec.width, layout.getCellHeight());
		// The page size follows the content height and is used by the paging keys.
		pageSize = layout.getLineStart(rec.height);
		ensureVisible();
	}

	/**
	 * Paints the item at the given index with the given bounds translated into
	 * screen coordinates.
	 * 
	 * @param g The graphics context
	 * @param index The item index
	 * @param rec The bounds of that item translated into the root view's
	 *            coordinate system
	 */
	protected abstract void paintItem(Graphics g, int index, Rect rec);

	public byte getAlign()
	{
		return 4;
	}

	public final Size getViewport()
	{
		// The row count is refreshed on every call so the viewport follows the current item count.
		layout.setCount(getItemCount());
		return layout.collect();
	}

	/**
	 * Gets the index of the selected item.
	 * 
	 * @return The index
	 */
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Returns the spacing between the rows.
	 * 
	 * @return y-spacing between rows
	 * @see LayoutOptions#getMargin()
	 */
	public final Size getMargin()
	{
		return new Size(0, itemSpacing);
	}

	/**
	 * Returns the index of the item at the given point.
	 * 
	 * @param x The screen x
	 * @param y The screen y
	 * @return The index of the item at the section or -1 for none
	 */
	private int indexAt(int x, int y)
	{
		// Points outside the content bounds map to no item.
		if (!getContentBounds().contains(x, y)) return -1;
		Point p = toContentPoint(new Point(x, y));
		p.subtract(getContentBounds().getTopLeft());
		return layout.findIndex(p.xPos, p.yPos, true);
	}

	/**
	 * Returns the item's rectangle in the list's coordinate plane.
	 * 
	 * @param index The item index
	 * @return The bounds of the given item in the list coordinates
	 */
	public final Rect getItemRect(int index)
	{
		// Out-of-range indexes, including any index of an empty list, give an empty rect.
		if (Span.inRange(index, 0, getItemCount() - 1))
		{
			Rect itemRect = layout.getItemAt(index);
			itemRect.translate(getContentBounds().getTopLeft());
			return toParentRect(itemRect);
		}
		else
		{
			return new Rect();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#onRelease()
	 */
	protected final void onRelease()
	{
		super.onRelease();
		// stop the animation
		textScroller.stop();
	}

	public final boolean isVertical()
	{
		return false;
	}

	/**
	 * Returns whether the selection continues at the opposite end.
	 * 
	 * @return Always true
	 */
	public final boolean isWrapping()
	{
		return true;
	}

	/**
	 * Fires an event to indicate that the user pressed select on an item.
	 */
	protected void fireSelection()
	{
		dispatchEvent(10, selectedIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#handleKeyPress(int)
	 */
	public final boolean handleKeyPress(int keyCode)
	{
		switch (keyCode)
		{
			case Canvas.UP:
				// Moving up from the first item wraps to the last item and aligns it to the
				// bottom.
				if (selectedIndex > 0)
				{
					selectIndex(selectedIndex - 1, (byte) 2);
				}
				else
				{
					selectIndex(getItemCount() - 1, (byte) 4);
				}
				return true;
			case Canvas.DOWN:
				// Moving down from the last item wraps to the first item and aligns it to the top.
				if (selectedIndex < getItemCount() - 1)
				{
					selectIndex(selectedIndex + 1, (byte) 4);
				}
				else
				{
					selectIndex(0, (byte) 2);
				}
				return true;
			case Canvas.KEY_NUM1:
				// Paging moves pageSize - 1 items and does not wrap, because selectIndex clamps.
				// With pageSize 5, index 10 goes to 6 and index 2 goes to 0.
				selectIndex(selectedIndex - pageSize + 1, (byte) 2);
				return true;
			case Canvas.KEY_NUM7:
				selectIndex(selectedIndex + pageSize - 1, (byte) 4);
				return true;
			case Canvas.LEFT:
			case Canvas.RIGHT:
				// LEFT and RIGHT return false here without being passed to the superclass.
				return false;
			case Canvas.FIRE:
				// Selection is only fired when the list has an item.
				if (getItemCount() > 0) fireSelection();
				return true;
			case Canvas.KEY_NUM3:
				selectIndex(0, (byte) 2);
				return true;
			case Canvas.KEY_NUM9:
				selectIndex(getItemCount() - 1, (byte) 4);
				return true;
			default:
				return super.handleKeyPress(keyCode);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#paintContent(Graphics, Point)
	 */
	protected final void paintContent(Graphics g, Point base)
	{
		super.paintContent(g, base);
		// For an empty list only the superclass painting is done.
		if (getItemCount() <= 0) return;
		Rect contentRec = getContentBounds();
		Rect bounds = new Rect();
		Point orig = toContentPoint(contentRec.getTopCenter(false));
		// start is the first item whose row reaches the top of the visible content.
		int start = layout.fill(orig.xPos, orig.yPos, bounds, false);
		contentRec.translate(base);
		if (Span.inRange(start, 0, getItemCount() - 1))
		{
			Rect clip = GraphicsUtil.getClipBounds(g);
			GraphicsUtil.clipTo(g, contentRec);
			// Narrowing to the current clip lets both loops stop at the visible bottom.
			contentRec.intersect(clip);
			Rect rec = getItemRect(start);
			rec.translate(base);
			int cellHeight = layout.getCellHeight();
			// Rows repeat every cell height plus spacing, e.g. 20 + 1 = 21 pixels.
			int itemHeight = cellHeight + itemSpacing;
			// draw the separator lines
			if (separatorColor != 0xffffff)
			{
				int x0 = contentRec.x;
				int x1 = contentRec.getRight();
				// Each separator sits one pixel above the top edge of its item.
				int y = rec.y - 1;
				for (int i = start; i < getItemCount()
						&& y < contentRec.getBottom(); i++)
				{
					GraphicsUtil.drawLine(g, x0, y, x1, y, separatorColor, 0);
					y += itemHeight;
				}
			}
			// draw the items
			for (int i = start; i < getItemCount()
					&& rec.y < contentRec.getBottom(); i++)
			{
				paintItem(g, i, rec);
				rec.translate(0, itemHeight);
			}
			// The clip is restored before the scroll animation is painted, so the animation is not
			// confined to the content bounds.
			GraphicsUtil.setClipTo(g, clip);
		}
		// draw the scroll animation
		textScroller.paintScroll(g);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#onPress(int, int)
	 */
	public final void onPress(int x, int y)
	{
		super.onPress(x, y);
		Point point = toLocalPoint(new Point(x, y));
		int index = indexAt(point.xPos, point.yPos);
		if (Span.inRange(index, 0, getItemCount() - 1))
		{
			// A press selects the item under the point and scrolls it fully into view.
			selectIndex(index, (byte) 1);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#onClick(int, int, int)
	 */
	public final void onClick(int x, int y, int clicks)
	{
		super.onClick(x, y, clicks);
		Point point = toLocalPoint(new Point(x, y));
		// a click on the selected item sends the event
		int index = indexAt(point.xPos, point.yPos);
		// Only a click on the item that is already selected fires the selection.
		if (index == selectedIndex)
		{
			startMedia();
			fireSelection();
		}
	}

	/**
	 * Gets the number of items contained in the list.
	 * 
	 * @return The number of items
	 */
	public abstract int getItemCount();

	public final void refreshSelection(boolean toFirst)
	{
		// Nothing is done until the list is valid.
		if (!isValid()) return;
		ensureVisible();
		// True restarts at the first item. False keeps the selection clamped to the range, e.g.
		// index 7 becomes 3 when the count drops to 4.
		if (toFirst)
		{
			// start at the top of the list
			selectedIndex = 0;
		}
		else
		{
			// prevent selection overflow
			selectedIndex = Span.clamp(selectedIndex, 0,
					getItemCount() - 1);
		}
		// The selection is only re-applied and scrolled into view while the list is showing.
		if (isShowingChain()) selectIndex(selectedIndex, (byte) 1);
		requestRepaint();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#setOffset(boolean, byte, int)
	 */
	protected final void setOffset(boolean isVertical, byte align, int value)
	{
		// The highlight is off while the offset changes. setHighlighted returns the previous state
		// so that state can be restored.
		boolean highlight = setHighlighted(false);
		super.setOffset(isVertical, align, value);
		// restore the previous highlight
		setHighlighted(highlight);
	}

	/**
	 * Selects the item at the given index and scrolls to position its bounds
	 * within the list's bounds at the given alignment. The selection is
	 * confined to the list's index range, and a change event is fired.
	 * 
	 * @param index The item index
	 * @param align The screen point alignment
	 * @return True if the index was selected, or false if the list is empty
	 * @see #getItemRect(int)
	 */
	public final boolean selectIndex(int index, byte align)
	{
		// clamp the index; it stays out of range only for an empty list
		index = Span.clamp(index, 0, getItemCount() - 1);
		// An empty list keeps its selection and fires no change event.
		if (!Span.inRange(index, 0, getItemCount() - 1))
		{
			return false;
		}
		// interrupt any scrolls
		textScroller.stop();
		// The old index is kept so that both the old and the new item are repainted.
		int index0 = selectedIndex;
		selectedIndex = index;
		// mark the old and new items to be repainted
		propagateRect(getItemRect(index0));
		Rect itemBoundsN = getItemRect(selectedIndex);
		propagateRect(itemBoundsN);
		Rect rec = getContentBounds();
		int delta = 0;
		// There is no scroll when the item already lies within the content bounds.
		if (!rec.contains(itemBoundsN))
		{
			// Align 2 puts the item's top at the content top, and align 4 puts its bottom at the
			// content bottom. With content 0..100 and an item at 120..140, align 4 scrolls 40 and
			// align 2 scrolls 120.
			switch (align)
			{
				// Align 1 treats an item that sticks out below like align 4.
				case 1:
					// bring the item entirely in
					if (itemBoundsN.getBottom() <= rec.getBottom())
					{
						// oversize items show from the top
						if (itemBoundsN.y < rec.y)
						{
							delta = (itemBoundsN.y - rec.y);
						}
						else
						{
							// scroll to the center
							delta = itemBoundsN.getCenterY(true)
									- rec.getCenterY(true);
						}
						break;
					}
					// else fall through to align the bottom
				case 4:
					delta = (itemBoundsN.getBottom() - rec.getBottom());
					break;
				case 2:
					delta = (itemBoundsN.y - rec.y);
					break;
				default:
					break;
			}
			scrollBy(false, delta);
		}
		// The change event fires even when the index is unchanged.
		fireEvent(7);
		return true;
	}

	/**
	 * Sets the string to show for the type-ahead caption, which may be an image
	 * key.
	 * 
	 * @param key The string or key to show
	 */
	public final void setTypeAhead(String key)
	{
		// The caption slot is created on first use and reused after that.
		if (typeAhead == null)
		{
			typeAhead = new ImageSlot(key);
		}
		else
		{
			typeAhead.setImageKey(key);
		}
		// The caption is also handed to the scroll animation.
		textScroller.setCaption(key);
		requestRepaint();
	}

	/**
	 * Fixes the grid with the given cell height and item spacing.
	 * 
	 * @param cellHeight The cell height
	 * @param spacing The spacing to apply between items
	 */
	public final void setGridSpacing(int cellHeight, int spacing)
	{
		layout.setCellSize(getContentBounds().width, cellHeight);
		this.itemSpacing = spacing;
		// Changing the grid returns the selection to the first item.
		refreshSelection(true);
	}

	/**
	 * Sets the color of the separators. If white, no separators are drawn.
	 * 
	 * @param color The RGB color or 0xffffff for none
	 */
	public final void setSeparatorColor(int color)
	{
		this.separatorColor = color;
		// A color change keeps the current selection, clamped to the item range.
		refreshSelection(false);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#updateSelected(boolean)
	 */
	public final boolean updateSelected(boolean isVertical)
	{
		boolean updated = super.updateSelected(isVertical);
		// Every update returns the selection to the first item.
		refreshSelection(true);
		return updated;
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ScrollPane#onShowOverlay()
	 */
	protected final void onShowOverlay()
	{
		super.onShowOverlay();
		refreshSelection(false);
	}

	protected final boolean setHighlighted(boolean show)
	{
		// Both branches return the previous state. Only a change repaints the selected item.
		if (this.focused != show)
		{
			// release on losing highlight
			if (!show)
			{
				// Losing the highlight stops the scroll animation.
				textScroller.stop();
			}
			this.focused = show;
			Rect bounds = getItemRect(selectedIndex);
			propagateRect(bounds);
			return !show;
		}
		return this.focused;
	}
}
