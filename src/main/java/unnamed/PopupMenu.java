/*
 * Popup menu dialog opened from the soft keys. getInstance(true) returns one shared menu, and
 * getInstance(false) returns a new one each time. Only the shared menu has its height capped and
 * its width matched to its parent. As a LabelSet it offers "cancel" and "select", with no title
 * and no extra action.
 */
package unnamed;

public final class PopupMenu extends MenuDialog implements LabelSet
{
    private static PopupMenu instance;

    public static PopupMenu getInstance(boolean singleton)
    {
        if(singleton)
        {
            if(instance == null)
                instance = new PopupMenu();

            return instance;
        }
        else
        {
            return new PopupMenu();
        }
    }

    private PopupMenu()
    {
        super(StyleRegistry.findTextStyle("menu"),
        				null,
                "menu_focus",
                null,
                null);

        setBackground("menu_bg");
        getMenuList().getBar(false).setVisible(false);
        getMenuList().disableFling(true);
        getMenuList().setSeparatorColor(ColorParser.parse(AppSettings.getInstance().translate("menu_line_color"), Colors.rgb(136, 112, 86)));
    }

    protected Size computeSize()
    {
        Size d = super.computeSize();

        // only the shared menu is capped in height and matched to its owner's width
        if(this.equals(instance))
        {
            int h = d.height;
            AppSettings.getInstance();
            // The cap uses screen width, not height: with a width of 240, a menu is at most 180
            // high.
            d.height = Math.min(h, AppSettings.getScreenWidth() * 3 / 4);
            if(this.getParentScreen() != null)
                d.width = this.getParentScreen().getBounds().width;
        }

        return d;
    }

	public String getLeftMenuKey() {
		return "cancel";
	}

	public String getRightMenuKey() {
		return "select";
	}

	public String getExtraAction() {
		return null;
	}

	public String getPageTitle() {
		return "";
	}

	public String getDefaultAction() {
		return "";
	}
}
