/*
 * Shared root canvas that hosts pages between a title bar at the top and a menu bar at the bottom.
 * Pages go onto a history stack through pushPage and showTextPage. "main_page" unwinds the stack
 * to its bottom entry, and "return" pops one entry. onResult handles the soft-key and dialog keys
 * itself and passes any other key on to the active dialog. When the active page is added,
 * onWidgetAdded refreshes the extra button, the menu captions and the title. fitPage gives a page
 * the space between the two bars.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class MainScreen extends RootCanvas implements ValueListener
{
    private static MainScreen mInstance;
    public MenuBar            menuBar;
    private CaptionedLabel    titleLabel;
    private ScreenWidget      titleBar;
    /**
     * Bottom entry is the page that "main_page" returns to; the top entry is the page shown.
     */
    private Stack             history;
    /**
     * Both menus come from the last loadMenuItems call and are shown when "left_menu" or
     * "right_menu" arrives.
     */
    private ItemCollection    leftMenu;
    private ItemCollection    rightMenu;

    public static MainScreen getInstance()
    {
        if(mInstance == null)
            mInstance = new MainScreen();

        return mInstance;
    }

    public void pushPage(ScreenChain page)
    {
        history.push(page);
    }

    private MainScreen()
    {
        setText("canvas_bg");

        history = new Stack();

        menuBar = new MenuBar();
        menuBar.attachTo(this);

        titleBar = new ScreenWidget();
        titleBar.setBackground("titlebar_bg");
        titleBar.setEdgeFlag((byte) 3, Graphics.TOP);

        titleLabel =  new CaptionedLabel();
        titleLabel.setTextAlign(StyleRegistry.findTextStyle("titlebar"));
        titleLabel.setStyle(Margins.NONE);
        titleLabel.setScrollable(true);
        titleBar.addChild(titleLabel);
        titleBar.attachTo(this);

        menuBar.leftButton.setListener(this);
        menuBar.rightButton.setListener(this);
        // MenuBar creates extraButton only when pointer events are enabled, so the listener is set
        // under the same test.
        if(AppSettings.getInstance().isPointerEnabled())
            menuBar.extraButton.setListener(this);

        refresh();
    }

    /**
     * Called again after a font or language change so that the bars follow the new font height and
     * text direction.
     */
    public void refresh()
    {
        menuBar.layoutBar();

        titleBar.setEdgeOffsets(0,0,0, AppSettings.getInstance().getFontHeight() - 1);
    }

    /**
     * Checks run in order, and a key that matches a name but fails its extra condition falls
     * through to later branches. A "return" with fewer than two pages, or a "yes" that is not the
     * exit confirmation, therefore reaches the active dialog.
     */
    public void onResult(Object sender, String key)
    {
        if(key == null)
            return;

        if(key.equals("right_menu"))
        {
            PopupMenu menu = PopupMenu.getInstance(true);
            menu.setMenuModel(rightMenu);

            // Anchored at the bar's top-right corner, one pixel higher, with a bottom-right
            // anchor, so the popup opens upward from the bar.
            Point p = this.menuBar.getClipBounds().getTopRight();
            p.translate(0,-1);
            menu.show(MainScreen.getInstance(), p.xPos, p.yPos, Graphics.BOTTOM | Graphics.RIGHT, this);
        }
        else if(key.equals("left_menu"))
        {
            PopupMenu menu = PopupMenu.getInstance(true);
            menu.setMenuModel(leftMenu);

            Point p = this.menuBar.getClipBounds().getTopLeft();
            menu.show(MainScreen.getInstance(), p.xPos, p.yPos, Graphics.BOTTOM | Graphics.LEFT, this);
        }
        else if(key.equals("exit"))
        {
            MessageDialog.showDialog("confirm_exit",
                                     XmlResourceLoader.getString("exit_confirm"),
                                     10,
                                     this);
        }
        else if(key.equals("yes") &&
                sender instanceof MessageDialog &&
                MessageDialog.getResultKey().equals("confirm_exit"))
        {
            ExitHandler handler = new ExitHandler((NoorMIDlet)NoorMIDlet.getInstance());
            handler.attach(this);
        }
        else if(key.equals("setting"))
        {
            SettingsPage.getInstance().attach(MainScreen.getInstance());
        }
        else if(key.equals("main_page"))
        {
            // peek below throws EmptyStackException on an empty stack, so at least one page must
            // have been pushed before "main_page".
            while(history.size() > 1)
            {
                history.pop();
            }

            ScreenChain p = (ScreenChain)history.peek();
            if(p != null)
                p.attachTo(MainScreen.getInstance());
        }
        else if(key.equals("return") && history.size() >= 2)
        {
            // The size check of two keeps the bottom page from being popped.
            history.pop();

            if(!history.isEmpty())
            {
                ScreenChain p = (ScreenChain)history.peek();
                p.attachTo(MainScreen.getInstance());
                return;
            }
        }
        else if(getActiveDialog() instanceof ValueListener)
        {
            // anything not handled here goes to the page on top
            ((ValueListener)getActiveDialog()).onResult(sender, key);
        }
    }

    /**
     * Acts only when the added child is the active dialog. Visibility set by page type comes
     * first; loadMenuItems then calls setExtraAction for LabelSet pages, which sets it again.
     */
    public void onWidgetAdded(ScreenWidget child)
    {
        if(child == null)
            return;

        if(child.equals(getActiveDialog()))
        {
            if(menuBar != null &&
               menuBar.extraButton != null)
            {
                if( (child instanceof ListScreen) ||
                    (child instanceof SearchScreen) ||
                    (child instanceof SendMenu) ||
                    (child instanceof ChatScreen) ||
                    (child instanceof NumberEditScreen) ||
                    (child instanceof TreeMenuScreen))
                    menuBar.extraButton.setVisible(true);
                else
                    menuBar.extraButton.setVisible(false);
            }

            loadMenuItems();
            updateTitle();
        }
    }

    /**
     * Returns without showing anything when the resource cannot be opened; the probe stream is
     * closed at once. RTL languages use the "default" style and others use "left". The page is
     * pushed before it is attached, so "return" can come back from it.
     */
    public void showTextPage(int resourceIndex, String helpKey)
    {
        String resourceName = NoorMIDlet.getResourcePath(resourceIndex);
        InputStream stream = this.getClass().getResourceAsStream(resourceName);

        if(stream==null) return;
        try { stream.close(); } catch (IOException e) {}

        MessageDialog.showMessage(XmlResourceLoader.getString("wait"));

        NodeList html = TextInputScreen.parseHtml(resourceName,
                                                  StyleRegistry.findStyle(AppSettings.getInstance().isRtl() ? "default" : "left"),
                                                  StyleRegistry.findTextStyle("default"));

        TextInputScreen.getInstance().setPageTitle(XmlResourceLoader.getString(helpKey));
        TextInputScreen.getInstance().setSelection(html);

        MessageDialog.dismissCurrent();

        pushPage(TextInputScreen.getInstance());
        TextInputScreen.getInstance().attach(this);
    }

    /**
     * The left and right menu keys name the menus. When a menu is defined for the key, the
     * button shows its caption and sends "left_menu" or "right_menu" to open the popup. Otherwise
     * the key is translated for the caption and sent itself as the action.
     */
    public void loadMenuItems()
    {
        if(getActiveDialog() instanceof LabelSet)
        {
            LabelSet form = (LabelSet)this.getActiveDialog();

            if(form != null)
            {
                String leftMenuKey = form.getLeftMenuKey();
                String rightMenuKey = form.getRightMenuKey();

                // getMenu gives null when no menu is defined for the key, which selects the plain
                // caption branch below.
                leftMenu = XmlResourceLoader.getMenu(leftMenuKey);
                rightMenu = XmlResourceLoader.getMenu(rightMenuKey);

                if(leftMenu != null)
                {
                    menuBar.setLeftCaptionWithKey(leftMenu.getTitle(), "left_menu");
                }
                else
                {
                    menuBar.setLeftCaption(leftMenuKey);
                }

                if(rightMenu != null)
                {
                    menuBar.setRightCaptionWithKey(rightMenu.getTitle(), "right_menu");
                }
                else
                {
                    menuBar.setRightCaption(rightMenuKey);
                }

                // The extra action picks the extra button's icon; null or empty hides it.
                menuBar.setExtraAction(form.getExtraAction());
            }
        }
    }

    /**
     * An empty page title falls back to the parent page's title, and if both
     * are empty the previous title stays.
     */
    public void updateTitle()
    {
        if(this.getActiveDialog() instanceof LabelSet)
        {
            ScreenChain form = getActiveDialog();
            LabelSet labels = (LabelSet)form;

            if(labels != null)
            {
                String titleString = labels.getPageTitle();

                // fall back to the parent page's title
                if( (titleString == null || titleString.length() == 0) &&
                    (form.hasParent()) && (form.getParentScreen() instanceof LabelSet ) )
                {
                    LabelSet parentLabels = (LabelSet)form.getParentScreen();
                    titleString = parentLabels.getPageTitle();
                }

                if(titleString != null && titleString.length() > 0)
                    titleLabel.setText(titleString);
            }
        }
    }

    /**
     * Leaves a band of font height plus one at the top and at the bottom for the bars; a font
     * height of 14 gives offsets 15 and -15.
     */
    public static void fitPage(ScreenChain page)
    {
        AppSettings.getInstance();
        page.setEdgeOffsets(0,
                           AppSettings.getInstance().getFontHeight() + 1,
                           0,
                           -AppSettings.getInstance().getFontHeight() - 1);
    }
}
