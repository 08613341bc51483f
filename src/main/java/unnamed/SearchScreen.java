package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * SearchScreen - find-in-text bar
 * <p>
 * A search field with a status label, a progress bar, and next/prev
 * buttons on either side. Results come from the attached SearchEngine.
 */
public final class SearchScreen extends ScreenChain implements ValueListener, SearchListener,
        LabelSet {
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static SearchScreen instance;
    /**
     * Passed to SearchEngine.step as its second argument. It is false on the first step after
     * attaching or after a search ends, and true afterwards.
     */
    private boolean searching;
    /**
     * Passed to SearchEngine.start by the event-9 handler. setSearchEngine and keyboard input
     * override it only for the duration of setInputText.
     */
    boolean matchCase;
    private LabelWidget nextButton;         // Advance to next result
    private LabelWidget prevButton;         // Go back to previous result
    private ScrollText smallLabel;
    PredictiveTextField searchField;  // User input
    final ScrollBar searchBar;              // Search progress bar
    private SearchEngine searchEngine;      // Current search


    private SearchScreen() {
        this.setBackground("menu_bg");
        this.setEdgeFlag((byte) 1, Graphics.BOTTOM);
        this.searching = false;
        this.matchCase = true;

        // Progress bar for the search
        this.searchBar = new ScrollBar("edit_search", "prgrs_fg", 0);
        this.addChild(this.searchBar);

        // Text input field
        this.searchField = new PredictiveTextField();
        this.searchField.markEdited(true);
        this.searchField.setStyle(StyleRegistry.findTextStyle("edit"));

        PredictiveTextField inputField = this.searchField;
        AppSettings.getInstance();
        AppSettings.getInstance();
        KeyRepeater langSample = AppSettings.getLanguageResource(AppSettings.getLanguageDirection(AppSettings.getInstance().getLanguage()));
        inputField.setKeyHandler(langSample);

        this.searchField.addListener(this);
        this.addChild(this.searchField);

        // Small label
        this.smallLabel = new ScrollText(StyleRegistry.findTextStyle("small"));
        this.addChild(this.smallLabel);

        // Label linked to the search field
        this.searchField.setListener(this.smallLabel);

        // Buttons for navigation
        this.nextButton = new LabelWidget("");
        this.nextButton.setFocusable(false);
        this.nextButton.setPrimaryIcon(SkinManager.getResource("left"));
        this.nextButton.setHoverIcon(SkinManager.getResource("left_push"));
        this.nextButton.setReversed(true);
        this.nextButton.setLabel("next");
        this.nextButton.setListener(this);
        this.addChild(this.nextButton);

        this.prevButton = new LabelWidget("");
        this.prevButton.setFocusable(false);
        this.prevButton.setPrimaryIcon(SkinManager.getResource("right"));
        this.prevButton.setHoverIcon(SkinManager.getResource("right_push"));
        this.prevButton.setReversed(true);
        this.prevButton.setLabel("prev");
        this.prevButton.setListener(this);
        this.addChild(this.prevButton);
    }

    public static SearchScreen getInstance() {
        if (instance == null) {
            instance = new SearchScreen();
        }
        return instance;
    }

    /**
     * Height of the button row plus bottom padding
     */
    protected final int getPanelHeight() {
        // Icons 20 and 24 pixels tall with a bottom padding of 3 give 27.
        int leftHeight = SkinManager.getResource("left").getHeight();
        int rightHeight = SkinManager.getResource("right").getHeight();
        int rowHeight = Math.max(leftHeight, rightHeight);
        int paddingBottom = this.getPadding().bottom();
        return rowHeight + paddingBottom;
    }

    /**
     * Default action: "Find Next"
     */
    public final String getDefaultAction() {
        return "find_next";
    }

    /**
     * Left menu: "Cancel"
     */
    public final String getLeftMenuKey() {
        return "cancel";
    }

    /**
     * Right menu: search menu when there is text, else keyboard without pointer, else empty
     */
    public final String getRightMenuKey() {
        if (this.searchField.getText().length() > 0) {
            return "text_search_menu";
        } else {
            return !AppSettings.getInstance().isPointerEnabled() ? "keyboard" : "";
        }
    }

    /**
     * Extra action: "Keyboard" when ready, empty while searching
     */
    public final String getExtraAction() {
        return this.searchEngine != null && this.searchEngine.isRunning() ? "" : "keyboard";
    }

    public final String getPageTitle() {
        return "";
    }


    /**
     * Cleanup on hide
     */
    protected final void onDetached() {
        super.onDetached();
        if (this.searchEngine != null) {
            this.searchEngine.stop();
            this.searchBar.setValue(0);
        }
    }

    /**
     * Layout on attach
     * <p>
     * Layout:
     * [Next Button] [Search Field + Status] [Prev Button]
     * <p>
     * [Progress bar]
     */
    protected final void onAttached() {
        super.onAttached();

        // Sit just above the bottom strip of font height
        AppSettings.getInstance();
        // Font height 12 and a row height of 27 give top -39 and bottom -12; the two offsets
        // differ by exactly the row height.
        int i = -AppSettings.getInstance().getFontHeight();
        int bHeight = this.getPanelHeight();
        int topMargin = i - bHeight;
        AppSettings.getInstance();
        int bottomMargin = -AppSettings.getInstance().getFontHeight();
        this.setEdgeOffsets(0, topMargin, 0, bottomMargin);

        // Position widgets horizontally
        int nextWidth = SkinManager.getResource("left").getWidth();
        this.nextButton.setEdgeFlag((byte) 2, Graphics.LEFT);
        this.nextButton.setEdgeOffsets(0, 0, nextWidth, 0);

        this.prevButton.setEdgeFlag((byte) 0, Graphics.RIGHT);
        int prevWidth = SkinManager.getResource("right").getWidth();
        this.prevButton.setEdgeOffsets(-prevWidth, 0, 0, 0);

        // Search bar between buttons
        this.searchBar.setEdgeOffsets(nextWidth + 1, 0, -prevWidth - 1, 0);

        // Search field between buttons
        this.searchField.setEdgeOffsets(nextWidth + 1, 0, -prevWidth - 1, 0);
        PredictiveTextField f = this.searchField;
        AppSettings.getInstance();
        int lang = AppSettings.getInstance().getLanguage();
        f.setReversed(AppSettings.isRtlLanguage(lang));
        this.searchField.setAlignMode((byte) 2);

        // Inner padding of the search bar, widened by the lens icon
        Insets barBounds = this.searchBar.getPadding();
        Renderable lens = SkinManager.getResource("lens");
        if (lens != null) {
            barBounds.maxWith(lens.getWidth(), 0, 0, 0);
        }

        int innerLeft = barBounds.left;
        int innerTop = barBounds.top;
        int innerWidth = barBounds.width;
        int innerHeight = barBounds.height;

        this.searchField.setPadding(innerLeft, innerTop, innerWidth, innerHeight);
        // Icons 16 wide, inner left 4 and inner width 30 give label offsets 21 and -47.
        int labelLeft = nextWidth + 1 + innerLeft;
        int labelRight = -prevWidth - 1 - innerWidth;
        this.smallLabel.setEdgeOffsets(labelLeft, 0, labelRight, 0);

        // RTL mode for status
        ScrollText smallText = this.smallLabel;
        AppSettings.getInstance();
        smallText.setStyle(AppSettings.isRtlLanguage(AppSettings.getInstance().getLanguage()), (byte) 1);

        // Progress bar alignment by language
        switch (AppSettings.getInstance().getLanguage()) {
            case 0:
            case 1:
                this.searchBar.setAlignment((byte) 1);
                break;
            case 2:
                this.searchBar.setAlignment((byte) 4);
        }

        // Start input: focus + select
        this.searchField.requestFocus();
        this.searchField.selectAll();
        this.searchField.moveCaret((byte) 10);
        // Reset so that the first next or prev after attaching passes false to step.
        this.searching = false;
    }


    /**
     * Handle button taps and field commits
     */
    public final void onResult(Object source, String command) {
        // command must not be null. Hardware keys reach this method with a null source but a fixed
        // command.
        if (command.equals("cancel")) {
            // Dismiss search
            this.detach();
        } else if ((command.equals("next") || command.equals("find_next")) && this.searchEngine != null) {
            // Jump to next match
            this.searchEngine.step(true, this.searching);
            this.searching = true;
        } else if (command.equals("prev") && this.searchEngine != null) {
            // Jump to previous match
            this.searchEngine.step(false, this.searching);
            this.searching = true;
        } else if (command.equals("keyboard")) {
            // Open on-screen keyboard
            KeyboardScreen keyboard = KeyboardScreen.getInstance();
            RootCanvas canvas = this.getRootViewport();
            AppSettings.getInstance();
            int lang = AppSettings.getLanguageDirection(AppSettings.getInstance().getLanguage());
            String currentQuery = this.searchField.getText();
            keyboard.show(canvas, lang, currentQuery, this);
            // Returning here skips the keyboard_input check below.
            return;
        }

        // Take over the text typed on the keyboard
        if (command.equals("keyboard_input")) {
            // matchCase is held at true only while setInputText runs, then restored.
            boolean savedCase = this.matchCase;
            this.matchCase = true;

            KeyboardScreen keyboard = KeyboardScreen.getInstance();
            String newQuery = keyboard.textInput.getText();
            this.searchField.setText(newQuery);
            this.matchCase = savedCase;
        }
    }


    /**
     * Handle field events
     */
    public final void onWidgetEvent(Widget widget, int eventType, int arg) {
        // Only events 9 and 10 from the search field are consumed; everything else goes to
        // ScreenChain.
        if (widget == this.searchField) {
            switch (eventType) {
                case 9:
                    // Start searching for the field's text
                    if (this.searchEngine != null) {
                        this.searchEngine.start(this.searchField.getText(), true, this.matchCase);
                        this.searching = this.matchCase;
                    }
                    if (this.isShowingChain()) {
                        MainScreen.getInstance().loadMenuItems();
                    }
                    return;
                case 10:
                    // Show keyboard if not already searching
                    if (this.searchEngine == null || !this.searchEngine.isRunning()) {
                        this.onResult(this, "keyboard");
                    }
                    return;
            }
        }

        super.onWidgetEvent(widget, eventType, arg);
    }


    /**
     * Handle search engine events
     * <p>
     * Updates progress bar and shows messages based on find results
     */
    public final void onSearchEvent(SearchEngine engine, int code) {
        // Events from any engine other than the current one, such as one already replaced, are
        // ignored.
        if (this.searchEngine == engine) {
            switch (code) {
                case 1:
                case 4:
                    // The range becomes the engine's total, and each code 2 then advances the bar
                    // one step.
                    this.searchBar.setRange(engine.getTotal());
                    if (this.getRootViewport() != null) {
                        MainScreen.getInstance().loadMenuItems();
                    }
                    return;
                case 2:
                    this.searchBar.stepForward();
                    return;
                // End of search
                case 8:
                    // Both end codes clear the bar and reset searching, so the next step passes
                    // false again.
                    this.searchBar.setRange(0);
                    MessageDialog.showMessageWithFlags(XmlResourceLoader.getString("search_end"), 1);
                    this.searching = false;
                    return;
                // Not found
                case 16:
                    this.searchBar.setRange(0);
                    MessageDialog.showMessageWithFlags(XmlResourceLoader.getString("not_found"), 1);
                    this.searching = false;
            }
        }
    }

    /**
     * Handle hardware keys
     */
    public final boolean handleKeyPress(int code) {
        // LEFT and RIGHT are consumed and report true; other codes are left to ScreenChain.
        switch (code) {
            // LEFT: next
            case Canvas.LEFT:
                this.onResult(null, "next");
                return true;
            // RIGHT: previous
            case Canvas.RIGHT:
                this.onResult(null, "prev");
                return true;
            default:
                return super.handleKeyPress(code);
        }
    }

    /**
     * Attach engine for search work, stopping the previous one
     */
    public final void setSearchEngine(SearchEngine engine) {
        // engine must be non-null, because its query is read below.
        if (this.searchEngine != null) {
            this.searchEngine.stop();
        }

        this.searchEngine = engine;
        boolean savedCase = this.matchCase;
        // matchCase is false only while the engine's query is copied into the field.
        this.matchCase = false;
        this.searchField.setText(engine.getQuery());
        this.matchCase = savedCase;
    }

    /**
     * Screen is opaque
     */
    public final boolean isOpaque() {
        return true;
    }
}
