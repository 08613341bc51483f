package unnamed;

import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * Modal page over a text browser. isInteractive means a selection is being made, and isLooping
 * means the selection will be sent. The labels below are derived only from these two flags.
 */
public final class UrlSearchForm extends ScreenChain implements ValueListener, LabelSet {
    
    private String title;
    private PageBrowser searchForm;
    private TextEditor editor;
    
    public UrlSearchForm(String titleText) {
        title = titleText;
        
        setPadding(3, 3, 3, 3);
        setBackground("footnote_bg");
        
        searchForm = new PageBrowser();
        searchForm.getScrollBar(false).setVisible(false);
        
        searchForm.createBarBounds(true);
        searchForm.setWrapping(false);
        searchForm.setValueListener(this);
        searchForm.setLooping(false);
        searchForm.setColors(
            AppSettings.getInstance().getTextColor(),
            AppSettings.getInstance().getHighlightColor());
        add((Widget) searchForm);
        searchForm.focus();
        
        editor = new TextEditor();
        
        // Arrange this page's widgets.
        layoutForm();
    }
    
    // Arranges this page's widgets.
    private void layoutForm() {
        // Insets the form 30 px from each side, and bar height plus 10 from the top and bottom.
        setAnchors(4, 16, 8, 32);
        
        setOffsets(
            30,
            AppSettings.getInstance().getBarHeight() + 10,
            -30,
            -AppSettings.getInstance().getBarHeight() - 10);
        
        AppSettings.getInstance();
        searchForm.setRightToLeft(
                AppSettings.isRtlLanguage(AppSettings.getInstance().getLanguage()));
        searchForm.setTextSize(
            AppSettings.getInstance().getTextSize().getValue());
    }
    
    /**
     * Not interactive gives "". Interactive but not looping gives do_select. Both flags set gives
     * send.
     */
    public final String getTitle() {
        if (!searchForm.isInteractive()) {
            return "";
        }
        
        if (!searchForm.isLooping()) {
            return "do_select";
        }
        return "send";
    }
    
    public final String getSubtitle() {
        return searchForm.isInteractive() ? "cancel" : "close";
    }
    
    public final String getHint() {
        if (!searchForm.isInteractive()) {
            return "text_menu";
        }
        
        if (!searchForm.isLooping()) {
            return "do_select";
        }
        return "send";
    }
    
    public final String getDetail() {
        return "search";
    }
    
    public final String getFooter() {
        return title;
    }
    
    public final void onResult(Object sender, String action) {
        // Input is reset before every action, including unknown ones.
        searchForm.resetInput();
        
        if (action.equals("search") || action.equals("search_text")) {
            Range range = searchForm.getSelection();
            // The selection is widened from its start before it is handed to the search editor.
            searchForm.select(range.start, searchForm.expandSelection(range.start, range.end),
                (byte)2);
            
            editor.attach(searchForm, SearchScreen.getInstance());
            SearchScreen.getInstance().resultView.setVisible(true);
            SearchScreen.getInstance().setEditor(editor);
            
            SearchScreen.getInstance().matchCase = false;
            SearchScreen.getInstance().show(getParentAnchor());
        }
        else if (action.equals("send_SMS")) {
            // With direct select on, selection starts at once. Otherwise do_select must come next.
            searchForm.setLooping(true);
            if (AppSettings.getInstance().isDirectSelect()) {
                searchForm.setInteractive(true);
            }
            MainScreen.getInstance().refresh();
        }
        else if (action.equals("do_select")) {
            searchForm.setInteractive(true);
            MainScreen.getInstance().refresh();
        }
        else if (action.equals("cancel")) {
            // Clears both flags and the selection, so the labels fall back to text_menu and close.
            searchForm.setLooping(false);
            searchForm.setInteractive(false);
            searchForm.clearSelection();
            
            MainScreen.getInstance().refresh();
        }
        else if (action.equals("send")) {
            String url = searchForm.getSelectedText(true);
            // An empty selection does nothing.
            if (url.length() > 0) {
                // The next screen receives the selected text followed by the mapped url string.
                PhoneNumberScreen.getInstance().searchForm =
                        url + TextUtil.stripUnmapped(XmlResourceLoader.getString("url"));
                PhoneNumberScreen.getInstance().show(getParentAnchor());
            }
        }
        else if (action.equals("close")) {
            detach();
        }
    }
    
    protected final void onHide() {
        super.onHide();
        searchForm.setHighlighter((Highlighter) null);
    }
    
    protected final void onShow() {
        super.onShow();
        searchForm.setHighlighter((Highlighter) null);
    }
    
    /**
     * layoutForm resets anchors and offsets on every layout, so the centring below is decided
     * afresh each time.
     */
    protected final void doLayout() {
        super.doLayout();
        layoutForm();
        
        // Center the form vertically when it is shorter than its area.
        Size rect = searchForm.getPreferredSize();
        rect.grow(getInsets().getHorizontal() + searchForm.getInsets().getHorizontal(),
            getInsets().getVertical() + searchForm.getInsets().getVertical());
        rect.setSize(rect.width, 20);
        
        if (rect.height < searchForm.getArea().height) {
            setAnchors(4, 2, 8, 2);
            // The centred form is 20 px tall, split around the centre, so half-height 10 gives
            // offsets of -10 and 10.
            setOffsets(30, -rect.getHalfHeight(true),
                -30, rect.getHalfHeight(true));
        }
    }
    
    public final boolean isModal() {
        return true;
    }
    
    public final void setContextMenu(NodeSource contextMenu) {
        if (searchForm.getContextMenu() != contextMenu) {
            searchForm.setContextMenu(contextMenu, true);
        }
    }
}
