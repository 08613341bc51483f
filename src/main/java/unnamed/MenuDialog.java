package unnamed;

import javax.microedition.lcdui.Graphics;

/**
* Renders a set of selectable options overlayed on top of the content pane.
*/
public class MenuDialog extends ScreenChain implements ValueListener {

	/**
	 * Allocated once and shared by every MenuDialog; each instance records it in its own flags.
	 */
	private static int focusFlag = nextFlagBit();

	private ChoiceField menuList;
	private ValueListener listener;
	private int posX;
	private int posY;
	private int anchor;

	public MenuDialog(TextAttributes theme, String name, String title, String select, String back) {
		menuList = new ChoiceField(null);
		// configure the displayed dialog
		menuList.setTheme(theme, true);
		menuList.setBackground(null);
		menuList.setTypeAhead(title);
		menuList.getBar(false).setBackground(null);
		menuList.getBar(false).setLabels(null, null);
		addChild(menuList);
		// add handlers for selecting options
		menuList.listener = this;
		menuList.refresh(true);
	}

	/**
	* Shows this overlay menu at the specified screen location.
	*
	* @param parent the canvas to show this menu on
	* @param x the x coordinate in screen space
	* @param y the y coordinate in screen space
	* @param anchor the anchor to display at the coordinate
	* @param listener the listener notified of the chosen option
	*/
	public final void show(RootCanvas parent, int x, int y, int anchor, ValueListener listener) {
		posX = x; posY = y; this.anchor = anchor;
		this.listener = listener;
		attach(parent);
	}

	/**
	* Repositions this menu to align at the displayed position.
	*/
	private void layout() {
		// The size is first clipped to the visible area, then the anchor shifts the position. For
		// example, RIGHT with posX 200 and width 80 gives x = 120.
		Size size = computeSize();
		Rect rect = new Rect(0, 0, size.width, size.height);
		Rect wall = getRootViewport().getVisibleRect();
		rect.intersect(wall);
		int x = posX; int y = posY;
		// show the menu at the configured offset
		if (Flags.anyIntMaskSet(anchor, Graphics.RIGHT)) {
			x = (posX - rect.width);
		} else if (Flags.anyIntMaskSet(anchor, Graphics.HCENTER)) {
			x = (posX - (rect.width / 2));
		} if (Flags.anyIntMaskSet(anchor, Graphics.BOTTOM)) {
			y = (posY - rect.height);
		} else if (Flags.anyIntMaskSet(anchor, Graphics.VCENTER)) {
			y = (posY - (rect.height / 2));
		} setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.TOP);

		// Keeps the menu from running past the right or bottom edge of the visible area and from
		// starting above or left of 0.
		x = Span.clamp(x, 0, wall.getRight() - size.width);
		y = Span.clamp(y, 0, wall.getBottom() - size.height);
		// The edge offsets are the corner coordinates, not width and height.
		setEdgeOffsets(x, y, x + rect.width, y + rect.height);
	}

	/**
	* Returns the attached menu list.
	*/
	public final ChoiceField getMenuList() {
		return menuList;
	}

	/**
	* Returns the size needed to show the widest option, including padding.
	*/
	protected Size computeSize() {
		ChoiceField list = menuList;
		int listWidth = 0, countWidth;
		for (int i = 0; i < list.getItemCount(); i++) {
			Item item = list.model.getItem(i);
			TextLayout text = TextLayout.createLayoutWithStyle(item.getTitle(),
				200, list.isReversed(), (byte) 1, list.theme, false);
			// Each title is laid out at a width of 200 and gets 10 px of padding; an item's
			// content image adds its own width plus 7.
			countWidth = text.getMaxSize().width + 10;
			if (item.getContent() != null && !Flags.anyIntMaskSet(0, 1)) {
				countWidth += (item.getContent().getWidth() + 7);
			} listWidth = Math.max(listWidth, countWidth);
		} Size size = list.getViewport();
		size.width = listWidth;
		Insets listPadding = list.getPadding();
		size.growBy(listPadding.right(), listPadding.bottom());
		Insets padding = getPadding();
		size.growBy(padding.right(), padding.bottom());
		return size;
	}
	
	/**
	* Invoked by the internal menu list whenever one of its
	* items is activated by the user.
	*/
	public final void onResult(Object task, String action) {
		// "cancel" closes the dialog without notifying the listener.
		if (action.equals("cancel")) detach();
		else {
			int selIndex = menuList.selectedIndex;
			Item item = menuList.model.getItem(selIndex);

			// determine how the selected item should be handled
			if (item instanceof ItemListModel) {
				// A nested list replaces the shown options and reopens the dialog centred on the
				// root, keeping the same listener. The root is read before detach().
				setMenuModel((ItemListModel)(item));
				Point pt = getRootViewport().getVisibleRect().getCenter(true);
				RootCanvas oldParent = getRootViewport();
				// re-open this dialog
				detach(); show(oldParent, pt.xPos, pt.yPos, Graphics.HCENTER | Graphics.VCENTER, listener);
				return;
			} if (item != null) {
				// notifies any external listeners now
				detach(); if (listener != null) {
					listener.onResult(task, item.getKey());
				}
			}
		}
	}
	
	/**
	* Determines this dialog's opaqueness.
	*/
	public final boolean isOpaque() {
		// Opaque until takeFocusFlag() has set the flag on this instance.
		if (!flags.hasFlag(focusFlag)) {
			return true;
		} return false;
	}

	/**
	* Updates the display positioning before the widget is
	* rendered to the screen.
	*/
	public final void onAttached() {
		super.onAttached();
		// layout() runs after super.onAttached(), since it reads the root viewport.
		layout();
	}
	
	/**
	* Sets the focus flag and returns its previous state.
	*/
	public final boolean takeFocusFlag() {
		boolean old = flags.hasFlag(focusFlag);
		flags.setFlag(focusFlag);
		return old;
	}

	/**
	* Changes the displayed menu list content.
	*
	* @param selected the item list to show
	*/
	public final void setMenuModel(ItemListModel selected) {
		// Reassigning the same model skips the rebuild and only requests a repaint.
		if (menuList.model != selected) {
			// rebuild the displayed options
			if (isShowingChain()) {
				requestRepaint();
			} menuList.setModel(selected);
			if (isShowingChain()) {
				layout();
			}
		} requestRepaint();
	}

}
