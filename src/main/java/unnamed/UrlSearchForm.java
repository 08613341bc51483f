/*
 * Modal page that shows a text browser with search and select-to-send actions. Search binds a
 * TextHandler to the browser and the search page. send_SMS makes the browser interactive, and it
 * starts marking at once when a pointer is enabled. do_select starts marking, and cancel resets
 * both flags and clears markers. After each of these the main screen reloads its menu items so the
 * labels follow the flags. Send appends the stripped "url" string to the selected text and hands
 * it to PhoneNumberScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * Modal page over a text browser. isInteractive means a selection is being made, and isMarking
 * means the selection will be sent. The labels below are derived only from these two flags.
 */
public final class UrlSearchForm extends ScreenChain implements ValueListener, LabelSet {
    
    private String title;
    private PageBrowser textBrowser;
    private TextHandler editor;
    
    /**
     * The title is shown unchanged as the page title.
     */
    public UrlSearchForm(String titleText) {
        title = titleText;
        
        setPadding(3, 3, 3, 3);
        setBackground("footnote_bg");
        
        textBrowser = new PageBrowser();
        textBrowser.getBar(false).setVisible(false);
        
        textBrowser.enablePageStepping(true);
        textBrowser.addListener(this);
        textBrowser.setInteractive(false);
        textBrowser.setColors(
            AppSettings.getInstance().getBgColor(),
            AppSettings.getInstance().getHighlightColor());
        addChild(textBrowser);
        textBrowser.requestFocus();
        
        editor = new TextHandler();
        
        // Arrange this page's widgets.
        layoutForm();
    }
    
    // Arranges this page's widgets.
    private void layoutForm() {
        setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM);
        
        // The page is inset 30 px from each side and one font height plus 10 from top and bottom.
        // A font of 14 gives 24.
        setEdgeOffsets(
            30,
            AppSettings.getInstance().getFontHeight() + 10,
            -30,
            -AppSettings.getInstance().getFontHeight() - 10);
        
        AppSettings.getInstance();
        textBrowser.setReversed(
                AppSettings.isRtlLanguage(AppSettings.getInstance().getLanguage()));
        // One scroll step is one line of the primary font.
        textBrowser.setScrollStep(
            AppSettings.getInstance().getPrimaryFont().getHeight());
    }
    
    /**
     * Not interactive gives "". Interactive but not marking gives do_select. Both flags set gives
     * send.
     */
    public final String getDefaultAction() {
        if (!textBrowser.isInteractive()) {
            return "";
        }
        
        if (!textBrowser.isMarking()) {
            return "do_select";
        }
        return "send";
    }
    
    public final String getLeftMenuKey() {
        // Interactive mode offers cancel, which leaves selection mode, instead of close.
        return textBrowser.isInteractive() ? "cancel" : "close";
    }
    
    public final String getRightMenuKey() {
        if (!textBrowser.isInteractive()) {
            return "text_menu";
        }
        
        if (!textBrowser.isMarking()) {
            return "do_select";
        }
        return "send";
    }
    
    public final String getExtraAction() {
        return "search";
    }
    
    public final String getPageTitle() {
        return title;
    }
    
    public final void onResult(Object sender, String action) {
        // Every action first stops any running fling.
        textBrowser.stopFling();
        
        if (action.equals("search") || action.equals("search_text")) {
            // Scrolls the browser to the caret range before the search page opens.
            Range range = textBrowser.getCaretPosition();
            textBrowser.jumpTo(range.start, textBrowser.offsetOf(range.start, range.end, 0),
                (byte)2);
            
            editor.bind(textBrowser, SearchScreen.getInstance());
            SearchScreen.getInstance().searchField.setVisible(true);
            SearchScreen.getInstance().setSearchEngine(editor);
            
            // Every search starts case-insensitive.
            SearchScreen.getInstance().matchCase = false;
            SearchScreen.getInstance().attach(getRootViewport());
        }
        else if (action.equals("send_SMS")) {
            textBrowser.setInteractive(true);
            if (AppSettings.getInstance().isPointerEnabled()) {
                textBrowser.setMarking(true);
            }
            MainScreen.getInstance().loadMenuItems();
        }
        else if (action.equals("do_select")) {
            textBrowser.setMarking(true);
            MainScreen.getInstance().loadMenuItems();
        }
        else if (action.equals("cancel")) {
            textBrowser.setMarking(false);
            textBrowser.setInteractive(false);
            textBrowser.clearMarkers();
            
            MainScreen.getInstance().loadMenuItems();
        }
        else if (action.equals("send")) {
            String url = textBrowser.getSelectionText(true);
            // An empty selection sends nothing and the page stays open.
            if (url.length() > 0) {
                PhoneNumberScreen.getInstance().messageText =
                        url + TextUtil.stripUnmapped(XmlResourceLoader.getString("url"));
                PhoneNumberScreen.getInstance().attach(getRootViewport());
            }
        }
        else if (action.equals("close")) {
            detach();
        }
    }
    
    protected final void onActivated() {
        super.onActivated();
        // Highlights are cleared both when the page is activated and when it is released.
        textBrowser.setHighlights(null);
    }
    
    protected final void onRelease() {
        super.onRelease();
        textBrowser.setHighlights(null);
    }
    
    protected final void onAttached() {
        super.onAttached();
        // layoutForm restores the full-area flags and offsets before measuring, so centring from a
        // previous attach does not carry over.
        layoutForm();
        
        // Center the form vertically when it is shorter than its area.
        Size rect = textBrowser.getViewport();
        rect.growBy(getPadding().right() + textBrowser.getPadding().right(),
            getPadding().bottom() + textBrowser.getPadding().bottom());
        // The content height is never below 20 px.
        rect.setSize(rect.width, Math.max(rect.height, 20));
        
        // Centring only happens when the content is shorter than the browser's current height.
        // Otherwise the full-area layout stays.
        if (rect.height < textBrowser.getBounds().height) {
            setEdgeFlags(Graphics.LEFT, Graphics.VCENTER, Graphics.RIGHT, Graphics.VCENTER);
            // The centred form is as tall as its notes (at least 20 px), split around the centre:
            // 20 px gives offsets of -10 and 10.
            setEdgeOffsets(30, -rect.getHalfHeight(true),
                -30, rect.getHalfHeight(true));
        }
    }
    
    public final boolean isModal() {
        return true;
    }
    
    public final void setContextMenu(NodeSource contextMenu) {
        // The model is only replaced when it differs, so showing the same menu again keeps the
        // browser's state.
        if (textBrowser.getModel() != contextMenu) {
            textBrowser.setModel(contextMenu, true);
        }
    }
}
