/*
 * Singleton page that lists an "enter phone number" row followed by the names of contact lists.
 * The names are loaded the first time the overlay is shown. Selecting row 0 passes messageText to
 * the send menu. Other rows open the named contact list and, if it has entries, show it in a
 * ChatScreen carrying the same message text. Callers set messageText before attaching.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class PhoneNumberScreen extends ScreenChain
    implements StringLookup, ValueListener, LabelSet {
    
    private static PhoneNumberScreen instance;
    
    private SendMenu chooser;
    /**
     * Package visible so callers can set the text to send before attaching this page.
     */
    String messageText;
    private ChatScreen store;
    private String[] items;
    private SearchList list;
    
    public static PhoneNumberScreen getInstance() {
        if (instance == null) {
            instance = new PhoneNumberScreen();
        }
        
        return instance;
    }
    
    public PhoneNumberScreen() {
        setBackground("layout_bg");
        
        final int scrollWidth =
            SkinManager.getResource("scroll_thumb").getWidth();
        
        Slider arrowsScroll;
        arrowsScroll = new Slider(false);
        arrowsScroll.setBackground("scroll_bg");
        arrowsScroll.setTitle("scroll_bg_push");
        arrowsScroll.setLabels("scroll_thumb", "scroll_thumb_push");
        // Both small and large scroll steps are 25.
        arrowsScroll.setSmallStep(25);
        arrowsScroll.setLargeStep(25);
        arrowsScroll.setEdgeOffsets(0, 0, scrollWidth, 0);
        arrowsScroll.setEdgeFlag((byte)2, Graphics.LEFT);
        addChild(arrowsScroll);
        
        list = new SearchList();
        list.setBar(false, arrowsScroll);
        list.setTitleAlign((byte)4);
        list.setTypeAhead("list_focus");
        list.setEdgeOffsets(
            scrollWidth, 0,
            0, 0);
        list.addListener(this);
        addChild(list);
        list.requestFocus();
        
        list.setSource(this);
        
        store = new ChatScreen();
        
        chooser = new SendMenu();
        
        fitToScreen();
    }
    
    private void fitToScreen() {
        MainScreen.getInstance().fitPage(this);
    }
    
    public final String getDefaultAction() {
        return getRightMenuKey();
    }
    
    public final String getLeftMenuKey() {
        return "back";
    }
    
    public final String getRightMenuKey() {
        return getCount() > 0 ? "select" : "";
    }
    
    public final String getExtraAction() {
        return null;
    }
    
    public final String getPageTitle() {
        return TextUtil.mapChars(" ");
    }
    
    public final void onResult(Object source, String command) {
        if (command.equals("select")) {
            int value = list.getSelectedIndex();
            // Row 0 is manual entry. A negative index, meaning no selection, does nothing.
            if (value != 0) {
                if (value > 0) {
                    ContactEntryList newStore;
                    // The wait message is dismissed whether or not the list opened or had entries.
                    MessageDialog.showMessage(XmlResourceLoader.getString("wait"));
                    
                    if ((newStore = ContactLists.openContactList(items[value - 1])) != null &&
                        newStore.size() > 0) {
                        store.messageText = messageText;
                        store.contactStore = newStore;
                        // The chat page's list is re-pointed at the newly opened contact list.
                        store.contactList.setSource(newStore);
                        store.attach(getRootViewport());
                    }
                    
                    MessageDialog.dismissCurrent();
                }
            }
            else {
                chooser.messageText = messageText;
                chooser.attach(getRootViewport());
            }
        }
        else if (command.equals("back")) {
            detach();
        }
    }
    
    public final void onWidgetEvent(Widget owner, int code, int info) {
        if (owner == list && code == 10) {
            onResult(null, "select");
        }
        else {
            super.onWidgetEvent(owner, code, info);
        }
    }
    
    public final String getString(int row) {
        if (row == 0) {
            return XmlResourceLoader.getString("enter_phone_number");
        }
        
        // Row r maps to items[r - 1] because row 0 is the manual-entry row.
        return items != null ?
            TextUtil.mapChars(items[row - 1]) :
            "";
    }
    
    protected final void onAttached() {
        super.onAttached();
        fitToScreen();
    }
    
    public final int getCount() {
        // There is always one more row than contact lists, so the count is 1 even before they
        // load.
        return items == null ?
            1 :
            items.length + 1;
    }
    
    protected final void onShowOverlay() {
        super.onShowOverlay();
        
        // Contact lists are read only on the first showing. After that items stays set and is not
        // reread.
        if (items == null) {
            items = ContactLists.listContactLists();
            list.refresh(true);
            
            MainScreen.getInstance().refresh();
        }
    }
}
