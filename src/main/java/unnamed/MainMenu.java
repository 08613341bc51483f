/*
 * Singleton start page whose menu rows are nodes of a NodeList shown in a PageBrowser. loadImages
 * must run first: it loads six archive entries as lazy images and then calls buildMenu, which
 * reads them by index. The rows are content, settings, about program, an optional about owner and
 * help. onResult dispatches on the selected page index in that same order, so index 3 means about
 * owner or help depending on showOwnerAbout.
 */
package unnamed;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class MainMenu extends ScreenChain implements ValueListener, LabelSet {
    
    private static MainMenu instance;
    /**
     * Read once in the constructor, so buildMenu and onResult always agree on whether row 3
     * exists.
     */
    private boolean showOwnerAbout;
    private PageBrowser menuList;
    private NodeList listPanel;
    private BaseImage[] menuImages;
    
    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        
        return instance;
    }
    
    private MainMenu() {
        setBackground("mainPage_bg");
        
        // Only makes sure the settings singleton exists; the returned object is not used. The same
        // bare call appears in several methods below.
        AppSettings.getInstance();
        
        // Create the menu list and add it to this page.
        menuList = new PageBrowser();
        // Focusable, so the list gets the keys back after a dialog or page above it closes.
        menuList.setFocusable(true);
        menuList.requestFocus();
        menuList.setMarking(false);
        menuList.setVirtual(true);
        menuList.addListener(this);
        
        menuList.enableTouch(true);
        menuList.getBar(false).setVisible(false);
        addChild(menuList);
        menuList.setOverlayKey("list_focus");
        
        listPanel = new NodeList();
        menuList.setModel(listPanel, false);
        
        // The owner entry is shown unless the about_owner text is "false".
        showOwnerAbout =
            !AppSettings.getInstance().translate("about_owner").equals("false");
        
        attachScreen();
    }
    
    protected final void onStateChanged() {
        super.onStateChanged();
        
        AppSettings.getInstance();
    }
    
    protected final void attachScreen() {
        MainScreen.getInstance().fitPage(this);
        AppSettings.getInstance();
    }
    
    public final String getDefaultAction() {
        return "select";
    }
    
    public final String getLeftMenuKey() {
        return "exit";
    }
    
    public final String getRightMenuKey() {
        return "select";
    }
    
    public final String getExtraAction() {
        return null;
    }
    
    public final String getPageTitle() {
        return XmlResourceLoader.getString("program");
    }
    
    public final void onResult(Object source, String command) {
        if (command.equals("select")) {
            switch (menuList.getPageIndex()) {
                case 1:
                    // A wait message stays up while SettingsPage.getInstance creates the page, and
                    // it is dismissed before the page is attached.
                    MessageDialog.showMessage(XmlResourceLoader.getString("wait"));
                    SettingsPage.getInstance();
                    MessageDialog.dismissCurrent();
                    SettingsPage.getInstance().attach(MainScreen.getInstance());
                    break;
                    
                case 0:
                    // The tree menu is pushed on the main screen before it is attached.
                    MainScreen.getInstance().pushPage(TreeMenuScreen.getInstance());
                    TreeMenuScreen.getInstance().attach(MainScreen.getInstance());
                    break;
                    
                case 2:
                    MainScreen.getInstance().showTextPage(
                        21 + AppSettings.getInstance().getLanguage(),
                        "about_program");
                    break;
                    
                case 3: // About the owner, or help when that entry is hidden
                    if (showOwnerAbout) {
                        MainScreen.getInstance().showTextPage(
                            18 + AppSettings.getInstance().getLanguage(),
                            "about_owner");
                    }
                    else {
                        MainScreen.getInstance().showTextPage(
                            24 + AppSettings.getInstance().getLanguage(),
                            "help");
                    }
                    break;
                    
                case 4: // Help
                    MainScreen.getInstance().showTextPage(
                        24 + AppSettings.getInstance().getLanguage(),
                        "help");
                    break;
            }
        }
    }
    
    public final void onWidgetEvent(Widget owner, int code, int info) {
        // Only code 10 from the menu list acts. Every other event is dropped here and is not
        // passed to the base page.
        if (owner == menuList && code == 10) {
            onResult(owner, "select");
        }
    }
    
    public final void loadImages(ResourceArchive resource) {
        AppSettings.getInstance();
        // Archive entry i becomes image i, loaded lazily.
        menuImages = new BaseImage[6];
        for (int i = 0; i < menuImages.length; i++) {
            menuImages[i] = new LazyImage(resource.openEntry(i));
            // Splash progress goes from 82 for the first image to 92 for the sixth, in steps of 2.
            NoorMIDlet.setSplashProgress(80 + (i + 1) * 2);
        }
        buildMenu();
    }
    
    // Rebuilds the main menu.
    public final void buildMenu() {
        Style mainMenuStyle = StyleRegistry.findStyle("biDirectional");
        // The shared style follows the settings direction. Mode becomes 2 for right-to-left and 1
        // otherwise.
        mainMenuStyle.rightToLeft = AppSettings.getInstance().isRtl();
        
        AppSettings.getInstance();
        
        // The node list is cleared first so that a rebuild does not duplicate rows.
        listPanel.clear();
        mainMenuStyle.mode = mainMenuStyle.rightToLeft ?
            (byte)2 :
            (byte)1;
        
        TextAttributes font = StyleRegistry.findTextStyle("default");
        Paragraph row;
        
        // Each label is preceded by a mapped space that separates it from its icon.
        String labelPrefix = TextUtil.mapChars(" ");
        
        row = listPanel.addNode(mainMenuStyle);
        row.addItem(menuImages[0]);
        row.addStyledText(labelPrefix + XmlResourceLoader.getString(TextUtil.mapChars("content")), font, null);
        
        row = listPanel.addNode(mainMenuStyle);
        row.addItem(menuImages[2]);
        row.addStyledText(labelPrefix + XmlResourceLoader.getString(TextUtil.mapChars("setting")), font, null);
        
        row = listPanel.addNode(mainMenuStyle);
        row.addItem(menuImages[3]);
        row.addStyledText(labelPrefix + XmlResourceLoader.getString(TextUtil.mapChars("about_program")), font, null);
        
        if (showOwnerAbout) {
            row = listPanel.addNode(mainMenuStyle);
            row.addItem(menuImages[4]);
            row.addStyledText(labelPrefix + XmlResourceLoader.getString(TextUtil.mapChars("about_owner")), font, null);
        }
        
        row = listPanel.addNode(mainMenuStyle);
        row.addItem(menuImages[5]);
        row.addStyledText(labelPrefix + XmlResourceLoader.getString(TextUtil.mapChars("help")), font, null);
        
        
        // Scroll state is updated after the rows change so the browser reflects the rebuilt list.
        menuList.updateScroll(true);
    }
}
