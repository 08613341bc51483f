package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * The {@code TreeMenuScreen} is the main topic selection screen.
 * It uses a {@link NodeTree} as the source data.
 */
public final class TreeMenuScreen extends ScreenChain implements ValueListener, LabelSet {

	/** The singleton instance of this class. Use {@link #getInstance()} to obtain
	 * a reference to the singleton instance of this class. */
	private static TreeMenuScreen instance;

	/** The scrollable pane. This is the main widget children container
	 * of this instances. */
	private Slider scrollPane;

	/** The tree widget for the scrollable pane. */
	private TreeView tree;

	/** The NodeTree object that wraps the TreeNode document. */
	private NodeTree treeModel;

	/** The SearchAction object for searching. */
	private SearchAction searchAction;

	/** The expand and collapse item lists. */
	private ItemGroup expandMenu, collapseMenu;
	
	/**
	 * Obtain the singleton instance of this class.
	 * 
	 * @return The singleton instance of this class.
	 */
	public static TreeMenuScreen getInstance () {
		// Created on the first call; every later call returns the same screen, so its state lasts
		// across visits.
		if (instance == null) instance = new TreeMenuScreen();
		return instance;
	}
	
	/**
	 * The constructor of this singleton instance. Just initializes the
	 * node tree with the menu data.
	 */
	private TreeMenuScreen () {
		this.setBackground("layout_bg");
		
		// create the scroll bar
		this.scrollPane = new Slider(false);
		this.scrollPane.setBackground("scroll_bg");
		this.scrollPane.setTitle("scroll_bg_push");
		this.scrollPane.setLabels("scroll_thumb", "scroll_thumb_push");
		this.addChild(scrollPane);
		
		// create the tree widget
		this.tree = new TreeView(null, StyleRegistry.findTextStyle("default"));
		this.tree.setPadding(1, 1, 2, 1);
		this.tree.addListener(this);
		this.tree.setBar(false, scrollPane);
		this.tree.setReversed(true);
		this.tree.setTypeAhead("list_focus");
        if (AppSettings.getInstance().isPointerEnabled()) {
        	this.tree.setHighlighted(false);
        }
        this.addChild(tree);
		this.tree.requestFocus();
		
		// create tree menu model
		final TreeNode root = XmlElement.parse(NoorMIDlet.getResourcePath(40));
		this.treeModel = new NodeTree(root);
		this.treeModel.setHideRoot(true);
		if (root.getChildCount() == 1) {
			this.treeModel.openNode(root.getFirstChildNode());
		}
		this.tree.setModel(treeModel);

		// create search menu
		this.searchAction = new SearchAction();
		
		// create tree menus
		this.expandMenu = new ItemGroup("", "");
		this.expandMenu.addItem(new NamedItem("expand_node", "expand_node"));
		this.expandMenu.addItem(new NamedItem("display_text", "display_text"));
		
		this.collapseMenu = new ItemGroup("", "");
		this.collapseMenu.addItem(new NamedItem("collapse_node", "collapse_node"));
		this.collapseMenu.addItem(new NamedItem("display_text", "display_text"));
		
		this.applyLayout();
	}
	
	/**
	 * Update this screen's layout based on the current application settings.
	 */
	private void applyLayout () {
		MainScreen.getInstance().fitPage(this);
		
		// Languages 0 and 1 put the scroll bar on the left edge and 2 puts it on the right. Any
		// other value leaves the edge offsets as they were.
		switch (AppSettings.getInstance().getLanguage()) {
		case 0:
		case 1:
			// scroll bar on the left edge
			this.scrollPane.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.BOTTOM);
			this.scrollPane.setEdgeOffsets(0, 1, ScrollPane.getIndicatorSize(), -1);
			this.tree.setEdgeOffsets(1 + ScrollPane.getIndicatorSize(), 0, 0, 0);
			break;
		case 2:
			// scroll bar on the right edge
			this.scrollPane.setEdgeFlags(Graphics.RIGHT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM);
			this.scrollPane.setEdgeOffsets(-ScrollPane.getIndicatorSize(), 1, 0, -1);
			this.tree.setEdgeOffsets(0, 0, -1 - ScrollPane.getIndicatorSize(), 0);
			break;
		}
		this.tree.refresh(true);
	}
	
	/**
	 * The title label is offered only while a tree node is selected.
	 */
	public final String getDefaultAction () {
		if (this.tree.getSelectedNode() != null) {
			return "display_text";
		}
		return "";
	}
	
	public final String getLeftMenuKey () {
		return "return";
	}
	
	public final String getRightMenuKey () {
		if (this.tree.getModel() != null) {
			return "content_menu";
		}
		return "";
	}
	
	public final String getExtraAction () {
		// enable only if the current chapter is not empty
		if (this.tree.getItemCount() > 0) {
			return "search";
		} else return null;
	}
	
	public final String getPageTitle () {
		return this.tree.getModel().getRoot().toString();
	}
	
	public final void onResult (Object dialog, String result) {
		// handle 'select' result
		if (result.equals("display_text") || result.equals("select")) {

			TreeNode selectedNode = null;
			if ((selectedNode = this.tree.getSelectedNode()) != null) {
				int bookId = -1, pageId = 0;
				String value = null;
	    		// A node's own bId wins. A pId is only read when the node has no non-empty bId.
	    		if ((value = selectedNode.getAttributeValue("bId")) != null && value.length() > 0) {
	    			value = TextUtil.stripUnmapped(value);
	    			// A value that is still not an integer after stripping throws
	    			// NumberFormatException.
	    			bookId = Integer.parseInt(value);
	    		} else if ((value = selectedNode.getAttributeValue("pId")) != null && value.length() > 0) {
	    			value = TextUtil.stripUnmapped(value);
	    			pageId = Integer.parseInt(value);
	    			
	    			// walk to the nearest node that carries a book id
	    			do {
	    				selectedNode = selectedNode.getParentNode();
	    			} while (selectedNode != null && ((value = selectedNode.getAttributeValue("bId")) == null || value.length() <= 0));
	    			
	    			// The search starts at the parent (getParentNode), not the node itself. If no
	    			// ancestor has a bId, bookId stays -1, nothing opens and the parsed
	    			// pageId is dropped.
	    			if (selectedNode != null) {
		    			value = TextUtil.stripUnmapped(value);
		    			bookId = Integer.parseInt(value);
	    			}
	    		}

                // -1 marks that no book id was found anywhere, so no page is opened.
                if (bookId != -1) {
                    // The wait message covers the page load and is dismissed only after the book
                    // screen has been pushed.
                    MessageDialog.showMessage(XmlResourceLoader.getString("wait"));
                    // Attached first, so the page is laid out when it is selected.
                    TextInputScreen.getInstance().attach(MainScreen.getInstance());
                    TextInputScreen.getInstance().onPageChanged(bookId, pageId);
                    // selectedNode now holds the node that supplied the book id, which may be an
                    // ancestor of the one the user picked; its title is the page's title.
                    TextInputScreen.getInstance().setPageTitle(selectedNode.toString());
                    MainScreen.getInstance().pushPage(TextInputScreen.getInstance());
                    MessageDialog.dismissCurrent();
                }
			}
		}
		else if (result.equals("expand_node")) {
			this.tree.toggleNode(this.tree.getSelectedNode());
		} else if (result.equals("collapse_node")) {
			this.tree.collapseNode(this.tree.getSelectedNode());
		}
		// begin search in chapter
		else if (result.equals("search") || result.equals("search_content")) {
			this.searchAction.open(this.tree, SearchScreen.getInstance());
			// This shrinks the screen to make room for the search screen. onActivated restores the
			// offset to font height plus one.
			this.setEdgeOffset((byte) 3, -AppSettings.getInstance().getFontHeight() - SearchScreen.getInstance().getPanelHeight());
			SearchScreen.getInstance().setSearchEngine(this.searchAction);
			// Tree searches match case; the text screen's search sets this back to false.
			SearchScreen.getInstance().matchCase = true;
			SearchScreen.getInstance().attach(this.getRootViewport());
		}
	}
	
	public final void onWidgetEvent (Widget source, int reason, int data) {
		if (source == this.tree) {
			switch (reason) {
			// Reason 10 is handled exactly like a "select" result.
			case 10:
				this.onResult(source, "select");
				break;
				
			case 11:
				// show the node menu unless the selected tree node is a leaf
				if (!this.tree.getSelectedNode().isLeaf()) {
					// When the selected node is open the collapse list is
					// offered, otherwise the expand list.
					final MenuDialog dialog = PopupMenu.getInstance(false);
					dialog.setMenuModel(this.tree.getModel().isOpen(this.tree.getSelectedNode()) ? this.collapseMenu : this.expandMenu);
					dialog.show(this.getRootViewport(), PointerDispatcher.getPointerX(), PointerDispatcher.getPointerY(), Graphics.TOP | Graphics.HCENTER, this);
				}
				break;
			}
		}
	}
	
	protected final void onActivated () {
		super.onActivated();
		this.setEdgeOffset((byte) 3, -AppSettings.getInstance().getFontHeight() - 1);
		this.tree.refresh(true);
	}
	
	protected final void onAttached () {
		super.onAttached();
		// The layout is reapplied on every attach, so a language change takes effect the next time
		// the screen is shown.
		this.applyLayout();
	}
	
	public final void setTextColors (BaseImage normal, BaseImage selected, BaseImage grayed) {
		this.tree.setIcons(true, normal, selected, grayed);
	}

}
