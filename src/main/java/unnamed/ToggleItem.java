package unnamed;

import javax.microedition.lcdui.Canvas;

/**
* Defines a menu item which can be expanded.
*/
public final class ToggleItem extends LabelWidget {

	boolean expanded = false;
	private boolean radioMode = false;

	/**
	* Constructor.
	*
	* @param content the text of this item
	*
	* @see Item#Item(String)
	*/
	public ToggleItem(String content) {
		super(content);
	}

	/**
	* Determines if this toggle is currently expanded.
	*
	* @return true if it's expanded
	*/
	public final boolean isExpanded() {
		return expanded;
	}

	/**
	* A radio item shows its pressed image while it is the expanded one.
	*/
	public final void setRadioMode(boolean radioMode) {
		this.radioMode = radioMode;
	}

	public final boolean isPressed() {
		return radioMode && expanded;
	}

	/**
	* Returns the square area occupied by the toggle itself.
	*
	* @return the outer area
	*/
	protected final Rect getOuterBounds() {
		Rect outer = getContentBounds();
		if (isReversed()) {
			// The toggle is a square whose side equals the content height. It sits at the right
			// edge when reversed and at the left edge otherwise.
			outer.x = (outer.getRight() - outer.height);
		} outer.width = outer.height; return outer;
	}
	
	/**
	* Returns the text bounds expanded by (1, -1).
	*
	* @see Item
	*/
	protected final Rect getBoundsRect() {
		Rect bounds = getTextBounds();
		bounds.expand(1, -1);
		return bounds;
	}
	
	/**
	* Returns the bounds left for the text beside the toggle.
	*
	* @see Item
	*/
	protected final Rect getTextBounds() {
		Rect bounds = getContentBounds();
		// The text takes the width left beside the toggle and starts right of it unless reversed.
		bounds.width -= getOuterBounds().width;
		// position the text rectangle beside the toggle
		if (!isReversed()) {
			bounds.x = getOuterBounds().getRight();
		} bounds.adjust(-1, 0, -1, 0);
		return bounds;
	}

	/**
	* Handles a key; key 8 expands this item.
	*
	* @param keyCode the key to handle
	*
	* @see Item
	*/
	public final boolean handleKeyPress(int keyCode) {
		// FIRE is consumed here and only ever expands the item; other keys go to Item.
		switch (keyCode) {
		case Canvas.FIRE:
			setExpanded(true); return true;
		default:
			return super.handleKeyPress(keyCode);
		}
	}
	
	public final void onEnter() {
		super.onEnter();
	}

	/**
	* Sets whether this toggle item is currently expanded.
	*
	* @see #isExpanded
	*/
	public final void setExpanded(boolean expanded) {
		// Unchanged state returns early, so listeners and events fire only on a real change. Event
		// 7 means expanded, 8 means collapsed.
		if (expanded == this.expanded) return;
		this.expanded = expanded;
		notifyListener();
		// determines what is fired to widget listeners
		fireEvent(expanded ? 7 : 8);
		requestRepaint();
	}

	/**
	* Expands this item when it is clicked.
	*
	* @param x the mouse x coordinate
	* @param y the mouse y coordinate
	*
	* @see #isExpanded
	* @see #setExpanded
	*/
	public final void onClick(int x, int y, int event) {
		super.onClick(x, y, event);
		// A click only expands the item; it never collapses it.
		setExpanded(true);
	}

}
