/*
 * Browses a tree through a SearchList, with a scroll bar placed on the left or right by language.
 * Select enters the child under the selection and return goes back to the parent. Both peel off
 * IntIndex layers of the active list to reach the underlying TreeCursor and its real child index.
 * When a search input is present, its text filters the list, the keyboard action edits it through
 * KeyboardScreen and a row is reserved for it at the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListScreen extends ScreenChain implements ValueListener, LabelSet {
    
    private ScrollText editBox;
    private SearchList list;
    private PredictiveTextField searchInput;
    private Slider scrollBar;
    
    public ListScreen() {
        // The public constructor always builds the variant without a text box.
        this(false);
    }
    
    private ListScreen(boolean showTextBox) {
        
        setBackground("layout_bg");
        
        scrollBar = new Slider(false);
        scrollBar.setBackground("scroll_bg");
        scrollBar.setTitle("scroll_bg_push");
        scrollBar.setLabels("scroll_thumb", "scroll_thumb_push");
        addChild(scrollBar);
        
        list = new SearchList();
        list.setBar(false, scrollBar);
        list.setTypeAhead("list_focus");
        list.addListener(this);
        addChild(list);
        list.requestFocus();
        
        MainScreen.getInstance().fitPage(this);
        
        Renderable resource;
        final int scrollWidth =
                SkinManager.getResource("scroll_thumb").getWidth();
        
        {
            // Starts from the search field's own padding when there is one, otherwise from empty
            // insets.
            Insets insets = searchInput != null ? searchInput.getPadding() : new Insets();
            
            if ((resource =
                SkinManager.getResource("lens")) != null) {
                // Make room for the lens image.
                insets.add(resource.getWidth(), 0, 0, 0);
            }
            
            if (searchInput != null) {
                searchInput.setEdgeOffsets(
                    2, -
                    AppSettings.getInstance().getFontHeight() - 4,
                    -2, -2);
                searchInput.setPadding(
                    insets.left, insets.top,
                    insets.width, insets.height);
                // The edit box shares the search field's band but is inset by the same left and
                // width insets, plus 2 px each side.
                editBox.setEdgeOffsets(
                    insets.left + 2, -
                    AppSettings.getInstance().getFontHeight() - 4,
                    -insets.width - 2, -2);
            }
        }
        
        // Languages 0 and 1 put the scroll bar on the left with the list to its right, and
        // language 2 mirrors this. Any other language leaves both without edge settings here.
        switch (AppSettings.getInstance().getLanguage()) {
            case 0:
            case 1:
                scrollBar.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.BOTTOM);
                if (searchInput != null) {
                    // With a search input, the bar and the list stop one font height plus 5 px
                    // above the bottom, which leaves the search row below them.
                    scrollBar.setEdgeOffsets(
                        0, 0,
                        scrollWidth, -
                        AppSettings.getInstance().getFontHeight() - 5);
                    
                    list.setEdgeOffsets(
                        scrollWidth, 0,
                        0, -
                        AppSettings.getInstance().getFontHeight() - 5);
                    
                    searchInput.setReversed(true);
                    searchInput.setAlignMode((byte)2);
                    editBox.setStyle(true, (byte)1);
                }
                else {
                    scrollBar.setEdgeOffsets(0, 0, scrollWidth, 0);
                    list.setEdgeOffsets(scrollWidth, 0, 0, 0);
                }
                break;
                
            case 2:
                scrollBar.setEdgeFlags(Graphics.RIGHT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM);
                if (searchInput != null) {
                    scrollBar.setEdgeOffsets(
                        -scrollWidth, 0,
                        0, -
                        AppSettings.getInstance().getFontHeight() - 5);
                    
                    list.setEdgeOffsets(
                        0, 0,
                        -scrollWidth, -
                        AppSettings.getInstance().getFontHeight() - 5);
                    
                    searchInput.setReversed(false);
                    searchInput.setAlignMode((byte)1);
                    editBox.setStyle(true, (byte)2);
                }
                else {
                    scrollBar.setEdgeOffsets(-scrollWidth, 0, 0, 0);
                    list.setEdgeOffsets(0, 0, -scrollWidth, 0);
                }
                break;
        }
    }
    
    public final String getDefaultAction() {
        // The active list may be a filtered view, so its count reflects the current search.
        if (list.getActiveList().getCount() > 0) {
            return "select";
        }
        return "";
    }
    
    public final String getLeftMenuKey() {
        return "return";
    }
    
    public final String getRightMenuKey() {
        if (list.getActiveList().getCount() > 0) {
            // With a search input, the right key opens list_menu instead of selecting directly.
            return searchInput != null ? "list_menu" : "select";
        }
        
        return "";
    }
    
    public final String getExtraAction() {
        return "keyboard";
    }
    
    /**
     * The title is the text of the selected tree node. Each IntIndex layer maps a row to its
     * source row, so filtered row 0 can become row 3 of the tree. A provider that is not a
     * TreeCursor, or a missing child, gives "".
     */
    public final String getPageTitle() {
        StringLookup provider = list.getActiveList();
        int itemIndex = list.getSelectedIndex();
        while (provider instanceof IntIndex) {
            itemIndex = ((IntIndex)provider).getValue(itemIndex);
            provider = ((IntIndex)provider).getSource();
        }
        
        TreeNode itemNode =
                provider instanceof TreeCursor ?
                    ((TreeCursor)provider).getCurrent().getChild(itemIndex) :
                    null;
        return itemNode != null ?
                itemNode.toString() :
                "";
    }
    
    public final void onResult(Object source,
            String itemAction) {
        // Uses the same unwrapping as getPageTitle, so itemIndex refers to the unfiltered tree.
        if (itemAction.equals("select") || itemAction.equals("return")) {
            StringLookup provider = list.getActiveList();
            int itemIndex = list.getSelectedIndex();
            while (provider instanceof IntIndex) {
                itemIndex = ((IntIndex)provider).getValue(itemIndex);
                provider = ((IntIndex)provider).getSource();
            }
            
            if (provider instanceof TreeCursor) {
                if (itemAction.equals("select")) {
                    ((TreeCursor)provider).enterChild(itemIndex);
                    // The search text is cleared so the new level starts unfiltered.
                    if (searchInput != null) searchInput.clearText();
                    list.refresh(true);
                }
                else {
                    int parentIndex;
                    // A negative result means no parent was entered and the list is left as it is.
                    // Otherwise the returned index is selected in the refreshed list.
                    if ((parentIndex = ((TreeCursor)provider).enterParent()) >= 0) {
                        list.refresh(true);
                        list.selectIndex(parentIndex, (byte)1);
                    }
                }
                
                // Runs after both select and return once a TreeCursor was found, whether or not
                // the cursor moved.
                MainScreen.getInstance().onWidgetAdded(this);
            }
        }
        else if (itemAction.equals("keyboard") && searchInput != null) {
            // Passes this page as listener, so the typed text returns as keyboard_input. A page
            // without a search input has no text to type.
            KeyboardScreen.getInstance().show(
                getRootViewport(),
                AppSettings.getInstance().getLanguageDirection(AppSettings.getInstance().getLanguage()),
                searchInput.getText(),
                this);
        }
        else if (itemAction.equals("keyboard_input") && searchInput != null) {
            // Copies the text typed on the keyboard page into the search field.
            searchInput.setText(
                KeyboardScreen.getInstance().textInput.getText());
        }
    }
    
    public final void onWidgetEvent(Widget widget, int action, int offset) {
        // Only events from the search field are handled here. Action 9 runs the list search with
        // the field's text, action 10 opens the keyboard, and everything else goes to the base
        // page.
        if (widget == searchInput) {
            switch (action) {
                case 9:
                    if (widget == searchInput) {
                        list.search(searchInput.getText());
                    }
                    else if (widget == list) {
                        MainScreen.getInstance().refresh();
                    }
                    return;
                    
                case 10:
                    onResult(this, "keyboard");
                    return;
            }
        }
        super.onWidgetEvent(widget, action, offset);
    }
    
    /**
     * UP and DOWN are answered by the list instead of the page.
     */
    public final boolean handleKeyPress(int code) {
        switch (code) {
            case Canvas.UP:
            case Canvas.DOWN:
                return list.handleKeyPress(code);
                
            default:
                return super.handleKeyPress(code);
        }
    }
}
