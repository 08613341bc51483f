/*
 * Settings page with a radio group for font size and one for UI language. Picks are held in
 * pendingFont and pendingLanguage until "ok" applies them through AppSettings, rebuilds the main
 * screen, menu and text layout, and detaches the page. "cancel" detaches without applying
 * anything. onActivated resets the pending values to the current settings, and onAttached checks
 * the current radios. The language group is added only when the "lang_option" translation is
 * "true".
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class SettingsPage extends ScreenChain implements ValueListener, LabelSet
{
    private GroupBox              fontRadios;
    private GroupBox              languageRadios;
    private int                   pendingFont;
    /**
     * Indexed by font set, which matches the pending values 0 to 2.
     */
    private ToggleItem[]           fontItems      = new ToggleItem[3];
    /**
     * Indexed by language index, not by child order: the children appear as arabic, farsi and then
     * english.
     */
    private ToggleItem[]           languageItems  = new ToggleItem[3];
    private int                   pendingLanguage;
    private static SettingsPage	instance;

    public static SettingsPage getInstance()
    {
        if(instance == null)
            instance = new SettingsPage();

        return instance;
    }

  private SettingsPage()
  {
      setBackground("layout_bg");

      fontRadios = new GroupBox();
      fontRadios.disableFling(true);

      fontRadios.setEdgeFlag((byte) 3, Graphics.TOP);
      fontRadios.setAlignment(StyleRegistry.findTextStyle("setting"));

      ToggleItem s1 = new ToggleItem("");
      s1.setEdgeFlag((byte) 3, Graphics.TOP);
      s1.setFocusKey("list_focus");
      s1.setTextStyle(StyleRegistry.findTextStyle("setting"));
      s1.setRadioMode(true);
      s1.setPrimaryKey("radio_empty");
      s1.setPressedKey("radio_full");
      s1.setLabel("small_font");
      s1.setListener(this);
      fontRadios.addChild(s1);
      fontItems[0] = s1;

      s1 = new ToggleItem("");
      s1.setEdgeFlag((byte) 3, Graphics.TOP);
      s1.setFocusKey("list_focus");
      s1.setTextStyle(StyleRegistry.findTextStyle("setting"));
      s1.setRadioMode(true);
      s1.setPrimaryKey("radio_empty");
      s1.setPressedKey("radio_full");
      s1.setLabel("medium_font");
      s1.setListener(this);
      fontRadios.addChild(s1);
      fontItems[1] = s1;

      s1 = new ToggleItem("");
      s1.setEdgeFlag((byte) 3, Graphics.TOP);
      s1.setFocusKey("list_focus");
      s1.setTextStyle(StyleRegistry.findTextStyle("setting"));
      s1.setRadioMode(true);
      s1.setPrimaryKey("radio_empty");
      s1.setPressedKey("radio_full");
      s1.setLabel("large_font");
      s1.setListener(this);
      fontRadios.addChild(s1);
      fontItems[2] = s1;

      fontRadios.addListener(this);
      addChild(fontRadios);

      languageRadios = new GroupBox();
      languageRadios.disableFling(true);

      languageRadios.setEdgeFlag((byte) 3, Graphics.TOP);
      languageRadios.setAlignment(StyleRegistry.findTextStyle("setting"));

      s1 = new ToggleItem("");
      s1.setEdgeFlag((byte) 3, Graphics.TOP);
      s1.setFocusKey("list_focus");
      s1.setTextStyle(StyleRegistry.findTextStyle("setting"));
      s1.setRadioMode(true);
      s1.setPrimaryKey("radio_empty");
      s1.setPressedKey("radio_full");
      s1.setListener(this);
      languageRadios.addChild(s1);

      // The first language child is stored at index 1, the arabic slot.
      languageItems[1] = s1;

      s1 = new ToggleItem("");
      s1.setEdgeFlag((byte) 3, Graphics.TOP);
      s1.setFocusKey("list_focus");
      s1.setTextStyle(StyleRegistry.findTextStyle("setting"));
      s1.setRadioMode(true);
      s1.setPrimaryKey("radio_empty");
      s1.setPressedKey("radio_full");
      s1.setListener(this);
      languageRadios.addChild(s1);
      languageItems[0] = s1;

      s1 = new ToggleItem("");
      s1.setEdgeFlag((byte) 3, Graphics.TOP);
      s1.setFocusKey("list_focus");
      s1.setTextStyle(StyleRegistry.findTextStyle("setting"));
      s1.setRadioMode(true);
      s1.setPrimaryKey("radio_empty");
      s1.setPressedKey("radio_full");
      s1.setListener(this);
      languageRadios.addChild(s1);
      languageItems[2] = s1;

      languageItems[0].setLabel("farsi");
      AppSettings.getInstance();
      languageItems[0].setText(AppSettings.getLanguageName(0));

      languageItems[1].setLabel("arabic");
      AppSettings.getInstance();
      languageItems[1].setText(AppSettings.getLanguageName(1));

      languageItems[2].setLabel("english");
      AppSettings.getInstance();
      languageItems[2].setText(AppSettings.getLanguageName(2));

      languageRadios.addListener(this);

      // translate lower-cases its result, so "TRUE" in the table also adds the group.
      if(AppSettings.getInstance().translate("lang_option").equals("true"))
          addChild(languageRadios);

      layoutItems();
  }

  private void layoutItems()
  {
      MainScreen.getInstance();
      MainScreen.fitPage(this);

      int f = AppSettings.getInstance().getFontHeight();

      int y = 0;
      fontItems[0].setEdgeOffsets(3, y + f, -3, y + f + f);
      fontItems[0].setAlignment((byte)2);

      y += f;
      fontItems[1].setEdgeOffsets(3, y + f, -3, y + f + f);
      fontItems[1].setAlignment((byte)2);

      y += f;
      fontItems[2].setEdgeOffsets(3, y + f, -3, y + f + f);
      fontItems[2].setAlignment((byte)2);
      y += f;

      fontRadios.setEdgeOffsets(10, 10, -10, y + f + 10);

      // the language group starts below the font group
      int top = 10 + (y + f + 10);

      y = 0;
      languageItems[1].setEdgeOffsets(3, y + f, -3, y + f + f);
      languageItems[1].setAlignment((byte)2);

      y += f;
      languageItems[0].setEdgeOffsets(3, y + f, -3, y + f + f);
      languageItems[0].setAlignment((byte)2);

      y += f;
      languageItems[2].setEdgeOffsets(3, y + f, -3, y + f + f);
      languageItems[2].setAlignment((byte)2);

      y += f;

      languageRadios.setEdgeOffsets(10, top, -10, top + y + f);

      languageItems[AppSettings.getInstance().getLanguage()].setExpanded(true);
      fontItems[AppSettings.getInstance().getFontIndex()].setExpanded(true);

      fontRadios.setTitle(XmlResourceLoader.getString("font_size"));
      languageRadios.setTitle(XmlResourceLoader.getString("ui_language"));

      fontItems[0].setText(XmlResourceLoader.getString("small_font"));
      fontItems[1].setText(XmlResourceLoader.getString("medium_font"));
      fontItems[2].setText(XmlResourceLoader.getString("large_font"));

      onStateChanged();
  }

	public String getDefaultAction() {
		return "ok";
	}

	public String getLeftMenuKey() {
		return "cancel";
	}

	public String getRightMenuKey() {
		return "ok";
	}

	public String getExtraAction() {
		return null;
	}

	public String getPageTitle() {
		return XmlResourceLoader.getString("setting");
	}

    /**
     * key must not be null. On "ok" the language is applied first, which reloads the strings, and
     * then the font, which sets fontHeight. Only after both are the main screen, main menu, text
     * screen and this page laid out again, so that they pick up the new strings and height.
     */
    public void onResult(Object sender, String key)
    {
        if(key.equals("cancel"))
        {
            detach();
        }
        else if(key.equals("ok"))
        {
            MessageDialog.showMessage(XmlResourceLoader.getString("wait"));

            AppSettings.getInstance().applyLanguage(pendingLanguage);

            AppSettings.getInstance().applyFontSize(pendingFont);

            MainScreen.getInstance().refresh();

            MainMenu.getInstance().buildMenu();
            MainMenu.getInstance().attachScreen();
            TextInputScreen.relayout();

            layoutItems();

            MessageDialog.dismissCurrent();

            detach();
        }
        else if(key.equals("small_font"))
        {
            pendingFont = 0;
        }
        else if(key.equals("medium_font"))
        {
            pendingFont = 1;
        }
        else if(key.equals("large_font"))
        {
            pendingFont = 2;
        }
        else if(key.equals("farsi"))
        {
            pendingLanguage = 0;
        }
        else if(key.equals("arabic"))
        {
            pendingLanguage = 1;
        }
        else if(key.equals("english"))
        {
            pendingLanguage = 2;
        }
    }

    /**
     * Checks the radios for the current settings each time the page is attached.
     */
    protected void onAttached()
    {
        super.onAttached();

        languageItems[AppSettings.getInstance().getLanguage()].setExpanded(true);
        fontItems[AppSettings.getInstance().getFontIndex()].setExpanded(true);
    }

    /**
     * Without this reset, an "ok" after a cancelled visit would apply the picks left over from
     * that visit.
     */
    protected void onActivated()
    {
        pendingFont = AppSettings.getInstance().getFontIndex();
        pendingLanguage = AppSettings.getInstance().getLanguage();
    }
}
