package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.PersiaMidlet;
import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * The {@code TextInputScreen} displays XML documents with text information.
 * This screen displays the XML text document of the indexed chapters.
 */
public final class TextInputScreen extends ScreenChain implements ValueListener, LabelSet, NumberPicker {

	/** The singleton instance of this class. Use {@link #getInstance()} to obtain
	 * a reference to the singleton instance of this class. */
	private static TextInputScreen instance;
	
	/**
	 * The page browser that shows the text. It starts non-interactive and becomes interactive only
	 * while text is being chosen for "send_SMS".
	 */
	private PageBrowser textBox;
	
	/** The scrollable pane. This is the main widget children container
	 * of this instances. */
	private Slider scrollPane;
	
	/**
	 * Page title, shown as the menu bar title; set through setPageTitle.
	 */
	private String pageTitle;
	
	/**
	 * Search engine rebound to the text box and search screen on each search request.
	 */
	private TextHandler textHandler;

	/** The book shown by onPageChanged. */
	private BookIndex book = new BookIndex();
	
	/**
	 * Obtain the singleton instance of this class.
	 * 
	 * @return The singleton instance of this class.
	 */
	public static TextInputScreen getInstance () {
		if (instance == null) instance = new TextInputScreen();
		return instance;
	}

	private TextInputScreen () {
		this.setBackground("layout_bg");
		
		// creates the scroll pane and show the text pane onto it
		this.scrollPane = new Slider(false);
		this.scrollPane.setBackground("scroll_bg");
		this.scrollPane.setTitle("scroll_bg_push");
		this.scrollPane.setLabels("scroll_thumb", "scroll_thumb_push");
		this.addChild(scrollPane);

		// creates the text pane
		this.textBox = new PageBrowser(null, scrollPane);
		this.textBox.setFocusable(true);
        this.textBox.addListener(this);
        this.textBox.setInteractive(false);
        this.textBox.setColors(AppSettings.getInstance().getBgColor(), AppSettings.getInstance().getHighlightColor());
		this.addChild(textBox);
		this.textBox.requestFocus();
		
		this.textHandler = new TextHandler();
	}
	
	public final String getDefaultAction () {
		return this.getLeftMenuKey();
	}
	
	/**
	 * The interactive check comes first, so "cancel" is offered while a selection is in progress,
	 * whatever the close setting.
	 */
	public final String getLeftMenuKey () {
		if (this.textBox.isInteractive()) 
			return "cancel";
		else if (!this.hasParent())
			return "close";
		else return "return";
	}
	
	public final String getRightMenuKey () {
		if (!this.textBox.isInteractive()) return "text_menu";
		return this.textBox.isMarking() ? "send" : "do_select";
	}

	public final String getExtraAction () {
        return "";
	}

	public final String getPageTitle () {
		return this.pageTitle;
	}
	
	public final void onResult (Object dialog, String result) {
		// Runs before every result, including ones this method ignores.
		this.textBox.stopFling();

        if (result.equals("search") || result.equals("search_text")) {
            Range range = textBox.getCaretPosition();
            // This moves to the start of the current selection, spanning the offset between its
            // start and end.
            this.textBox.jumpTo(range.start, this.textBox.offsetOf(range.start, range.end, 0), (byte) 2);
            this.textHandler.bind(this.textBox, SearchScreen.getInstance());
            // This shrinks the screen for the search screen. onActivated restores the offset to font
            // height plus one.
            this.setEdgeOffset((byte) 3, -AppSettings.getInstance().getFontHeight() - SearchScreen.getInstance().getPanelHeight());
            SearchScreen.getInstance().searchField.setVisible(true);
            SearchScreen.getInstance().setSearchEngine(this.textHandler);
            SearchScreen.getInstance().matchCase = false;
            SearchScreen.getInstance().attach(this.getRootViewport());
		}
		
		else if (result.equals("send_SMS")) {
			// Pointer devices enter single-select at once; other devices wait for a "do_select"
			// result.
			this.textBox.setInteractive(true);
            if (AppSettings.getInstance().isPointerEnabled()) {
                this.textBox.setMarking(true);
			}
		}
		
		else if (result.equals("do_select")) {
			this.textBox.setMarking(true);
		}
		
		else if (result.equals("cancel")) {
			// Reverses "send_SMS" and "do_select" and dismisses any open popup.
			this.textBox.setInteractive(false);
			this.textBox.setMarking(false);
            this.textBox.clearMarkers();
		}
		
		else if (result.equals("send")) {
			// An empty selection shows a message and stops before the phone number screen is
			// opened.
			if (textBox.getSelectionText(true).length() <= 0) {
		        MessageDialog.showMessageWithFlags(XmlResourceLoader.getString("not_Selected"), 1);
				return;
			}

			// The text sent is the selection followed by the stripped "url" resource string.
			PhoneNumberScreen.getInstance().messageText = this.textBox.getSelectionText(true) + TextUtil.stripUnmapped(XmlResourceLoader.getString("url"));
			PhoneNumberScreen.getInstance().attach(this.getRootViewport());
		}

		// The notes of the book pages in view, over the text.
		else if (result.equals("footnote") && this.textBox.getModel() == this.book) {
			final int first = this.book.locatePage(this.textBox.getCaretPosition().start);
			final int last = this.book.locatePage(this.textBox.getCaretPositionEnd().start);
			if (this.book.hasFootnotesIn(first, last)) this.showNotes(this.book.readFootnoteRange(first, last));
		}

		// The page number editor steps and sets the book page through this screen.
		else if (result.equals("goto_page") && this.textBox.getModel() == this.book) {
			NumberEditScreen.getInstance().picker = this;
			NumberEditScreen.getInstance().attach(this.getRootViewport());
		}
					
		else if (result.equals("close")) {
			this.detach();
		}
		// The labels follow the selection state.
		MainScreen.getInstance().loadMenuItems();
	}
	
    protected final void onRelease () {
        super.onRelease();
        this.textBox.setHighlights(null);
    }
    
	protected final void onActivated () {
		super.onActivated();
		this.setEdgeOffset((byte) 3, -AppSettings.getInstance().getFontHeight() - 1);
		// Highlights are cleared both here and on release, so search marks do not survive leaving
		// the screen.
		this.textBox.setHighlights(null);
	}
	
	protected final void onAttached () {
		super.onAttached();
		
        MainScreen.getInstance().fitPage(this);

        // The thumb image's height serves as the bar width. With a 6 px thumb the text is offset 6
        // px from the left, or its right edge is pulled in 6 px.
        final int scrollBarWidth = SkinManager.getResource("scroll_thumb").getHeight();
        switch (AppSettings.getInstance().getLanguage()) {
        case 0:
        case 1:
			// move text pane to fit scrollbar for west orientation
	        this.scrollPane.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.BOTTOM);
	        this.scrollPane.setEdgeOffsets(0, 0, scrollBarWidth, 0);
			this.textBox.setReversed(true);
			this.textBox.setEdgeOffsets(scrollBarWidth, 0, 0, 0);
			break;
			
        case 2:
			// move scroll pane and push right edge of text pane to fit
			// scrollbar for east orientation
			this.scrollPane.setEdgeFlags(Graphics.RIGHT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM);
			this.scrollPane.setEdgeOffsets(-scrollBarWidth, 0, 0, 0);
			// The text box is right-to-left only in the left-bar layout.
			this.textBox.setReversed(false);
			this.textBox.setEdgeOffsets(0, 0, -scrollBarWidth, 0);
            break;
        }
        
        // set the text box line height from the primary font
        this.textBox.setScrollStep(AppSettings.getInstance().getPrimaryFont().getHeight());
	}
	
	/**
	 * Builds and returns a node list from the specified file name.
	 * 
	 * @param fileName
	 *            The name of the file to parse.
	 * @return A NodeList that represents the parsed text.
	 */
	public static NodeList parseHtml (String fileName, Style defaultStyle, TextAttributes defaultTextStyle) {
		NodeList result = new NodeList();
		final Reader in = new LineReader(new ResourceInputStream(fileName));
        parseHtmlStream(in, defaultStyle, defaultTextStyle, result);
        try { in.close(); } catch (IOException ioe) {}
        return result;
	}
		
	private static NodeList parseHtmlStream (Reader reader, Style defaultLevelStyle, TextAttributes defaultTextStyle, 
			NodeList nodeList) {
	    try {
	    	final Lexer lexer = new Lexer(reader);
	    	Paragraph currentParagraph = null;
		    // Tag and attribute names are passed through mapChars so they compare equal to the
		    // names the lexer returns.
		    final String tagPara = TextUtil.mapChars("p");
		    final String tagTitle = TextUtil.mapChars("title");
		    final String tagHeader1 = TextUtil.mapChars("h1");
		    final String tagHeader2 = TextUtil.mapChars("h2");
		    final String tagImage = TextUtil.mapChars("img");
		    final String attrStyle = TextUtil.mapChars("style");
		    final String attrRef = TextUtil.mapChars("ref");
		    final Stack stack = new Stack();
		    lexer.setRelaxed(true);
		    lexer.skip();
		    ParseEvent event;
		    do {
		    	switch ((event = lexer.next()).getType()) {
		    	case 16:
		    		// end tag: leave the current text style
		    		if (!stack.isEmpty()) {
		    			// Each end tag pops the style pushed by its start tag, restoring the
		    			// enclosing style.
		    			stack.pop();
		    		}
		    		break;
		    	case 64: {
		    		// start tag
		    		TextAttributes tagTextStyle = null;
		    		Attribute attribute = event.findAttribute(attrStyle);
		    		// Only title and p open a new level. A style attribute beats the tag name, and
		    		// an unknown style falls back to the default level style.
		    		if (event.getLocalName().equals(tagTitle) || event.getLocalName().equals(tagPara)) {
		    			Style levelStyle;
		    			if (attribute != null)
		    				levelStyle = StyleRegistry.findStyle(attribute.getValue());
		    			else
		    				levelStyle = StyleRegistry.findStyle(event.getLocalName());
		    			if (levelStyle == null) levelStyle = defaultLevelStyle;
		    			currentParagraph = nodeList.addNode(levelStyle);
		    		}
		    		// h1 and h2 use fixed styles. An img with a ref inside an open level adds its
		    		// path as text: a stripped ref of a.png gives /files/a.png.
		    		if (event.getLocalName().equals(tagHeader1))
		    			tagTextStyle = StyleRegistry.findTextStyle("header");
		    		else if (event.getLocalName().equals(tagHeader2))
		    			tagTextStyle = StyleRegistry.findTextStyle("ayah");
		    		else if (event.getLocalName().equals(tagImage) && (attribute = event.findAttribute(attrRef)) != null && currentParagraph != null)
		    			currentParagraph.addImage("/files/" + TextUtil.stripUnmapped(attribute.getValue()), 0);
		    		
		    		if (tagTextStyle == null) {
		    			if (attribute != null)
		    				tagTextStyle = StyleRegistry.findTextStyle(attribute.getValue());
		    			else
		    				tagTextStyle = StyleRegistry.findTextStyle(event.getLocalName());
		    		}
		    		
		    		// merge the tag style with the enclosing one
		    		TextAttributes mergedStyle;
		    		if (!stack.isEmpty()) {
		    			mergedStyle = (TextAttributes) stack.peek();
		    		} else {
		    			mergedStyle = defaultTextStyle;
		    		}
		    		// Every start tag pushes exactly one merged style, so nested tags inherit from
		    		// the enclosing one and the outermost inherits from defaultTextStyle.
		    		stack.addElement(StyleRegistry.mergeTextStyle(tagTextStyle, mergedStyle, true));
		    		break;
		    	}
		    	case 128:
		    		// text
		    		if (currentParagraph != null) {
		    			// Text met before the first p or title has no level and is dropped.
		    			currentParagraph.addStyledText(event.getText(), (TextAttributes) stack.peek(), null);
		    		}
		    		break;
		    	default:
		    		break;
		    	}
		    } while (event != null && event.getType() != 8);
		    return nodeList;
	    } catch(IOException ioexception) {
	        // A read failure is reported, and the nodes parsed so far are still returned.
	        PersiaMidlet.showError("XMLParser", ioexception);
	        return nodeList;
	    } finally {
	    	if(reader != null)
	        try {
	            reader.close();
	        } catch(IOException ioexception2) { }
		}
	}

	/**
	 * Fits the page, once there is one, to the bars again and lays its text out anew, after a font
	 * change; a page made later is laid out in the new font as it is first shown.
	 */
	static void relayout () {
		if (instance != null) {
			instance.onAttached();
			instance.textBox.resetLayout();
			instance.textBox.updateScroll(false);
		}
	}

	public final void setPageTitle (final String title) {
		this.pageTitle = title;
		// update menu bar title
		MainScreen.getInstance().updateTitle();
	}
	
	public final void setSelection (final NodeSource selection) {
		// The model is reset only when a different object is passed, so reselecting the same
		// source keeps the current view.
		if (this.textBox.getModel() != selection) {
			this.textBox.setModel(selection, true);
		}
	}

	/**
	 * Shows page pageId of the book in resource bookId, at the top of the view. The BookIndex is
	 * kept, so reopening the same book keeps its page cache; another book is laid out anew.
	 */
	public final void onPageChanged (final int bookId, final int pageId) {
		if (this.book.open(bookId)) this.textBox.setModel(this.book, true);
		else this.setSelection(this.book);
		this.textBox.selectPage(this.book.getPageOffset(pageId), (byte) 2);
	}

	/**
	 * A click on a footnote link (event 12) shows that note of its page.
	 */
	public final void onWidgetEvent (Widget source, int reason, int data) {
		if (source == this.textBox && reason == 12 && this.textBox.getModel() == this.book) {
			this.showNotes(this.book.readFootnotesWith(this.book.locatePage(data), this.textBox.getSelectedText()));
		} else super.onWidgetEvent(source, reason, data);
	}

	private void showNotes (final NodeSource notes) {
		final UrlSearchForm form = new UrlSearchForm(XmlResourceLoader.getString("footnote"));
		form.setContextMenu(notes);
		form.attach(this.getRootViewport());
	}

	/** The book page of the text box's current paragraph. */
	public final int getValue () {
		return this.book.locatePage(this.textBox.getPageIndex());
	}

	/** A number outside the book's pages changes nothing. */
	public final boolean setValue (final int number) {
		final int offset = this.book.getPageOffset(number);
		return offset >= 0 && this.textBox.selectPage(offset, (byte) 2);
	}

	public final boolean decrement () {
		return this.setValue(this.getValue() - 1);
	}

	public final boolean increment () {
		return this.setValue(this.getValue() + 1);
	}
}
