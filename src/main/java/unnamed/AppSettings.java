/*
 * Keeps one shared set of user settings: UI language, font set, input language, an override flag
 * and whether a language has been chosen. The constructor first loads the text, menu and
 * translation resources. It then checks the current Canvas for pointer support, reads the stored
 * record and applies the stored language and font set. save writes the same five fields back in
 * the same order that readSettings reads them. applyFontSet picks font resources from the screen
 * size and sets fontHeight, which the title bar, menu bar and pages use for their layout.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ixribex.microedition.midlet.PersiaMidlet;
import ixribex.microedition.midlet.XmlResourceLoader;

public final class AppSettings
{
    /**
     * Opened by readSettings and kept open for save; it stays null when openStore gives no store.
     */
    private RecordStore           recordStore;
    /**
     * Language index, 0, 1 or 2, mapped by getLanguageName to farsi, arabic and english;
     * applyLanguageIndex also adds it to a base resource index.
     */
    private int                   language;
    private static AppSettings    instance;
    private BitmapFont            primaryFont;
    private BitmapFont            secondaryFont;
    /**
     * Font set index; the settings page sets 0, 1 or 2, and applyFontSet adds it to the font
     * resource index.
     */
    private int                   fontIndex;
    private int                   inputLanguage;

    private ColorParser           translations;

    private int                   bgColor;
    private int                   highlightColor;

    /**
     * Set by applyFontSet from the primary font; it stays 0 until the first font is loaded.
     */
    private int                   fontHeight;

    /**
     * True only when the displayable that is current at construction is a Canvas reporting pointer
     * events.
     */
    private boolean               pointerEnabled = false;

    private boolean               overrideFlag;

    private boolean               languageChosen;

    /**
     * The first call runs the whole loading sequence, so a displayable must already be current:
     * applyFontSet reads its width and height.
     */
    public static AppSettings getInstance()
    {
        if(instance == null)
            instance = new AppSettings();

        return instance;
    }

    public AppSettings()
    {
        TextUtil.load(NoorMIDlet.getResourcePath(1));

        XmlResourceLoader.loadMenus(NoorMIDlet.getResourcePath(14));

        translations = new ColorParser(NoorMIDlet.getResourcePath(38));

        bgColor = 16777215;

        // The highlight colour comes from the translation table, with light blue when parsing
        // falls back.
        highlightColor = ColorParser.parse(translate("hilight_color"), Colors.colorLightBlue);

        Displayable currScreen = PersiaMidlet.getCurrentDisplayable();
        if(currScreen instanceof Canvas)
        {
            Canvas c = (Canvas)currScreen;
            if(c.hasPointerEvents())
                pointerEnabled = true;
        }

        // Reading comes before the two apply calls so that the stored language and font set are
        // the ones loaded; both fonts are still null here, so applyFontSet loads them whatever
        // fontIndex holds.
        readSettings();

        applyLanguageIndex(language);
        applyFontSet(fontIndex);
    }

    /**
     * Record layout, also written by save: language byte, font byte, input language byte, override flag,
     * language-chosen flag. Defaults 0, 1, 0, false, false apply when the store or record is
     * absent. If reading stops early, fields read before the failure keep their stored values and
     * the rest keep defaults.
     */
    private void readSettings()
    {
        byte storedLanguage = 0;
        byte storedFont = 1;
        byte storedInputLanguage = 0;
        overrideFlag = false;
        languageChosen = false;

        recordStore = RegistryEntry.openStore();
        RecordReader reader = null;
        if(recordStore != null)
        {
            // Record 1 is the first record id the store hands out, so it is the record that save
            // adds on a fresh store.
            reader = RegistryEntry.readRecord(recordStore, 1);
            if(reader != null)
            {
                try
                {
                    storedLanguage = reader.getDataInput().readByte();
                    storedFont = reader.getDataInput().readByte();
                    storedInputLanguage = reader.getDataInput().readByte();
                    overrideFlag = reader.getDataInput().readBoolean();
                    languageChosen = reader.getDataInput().readBoolean();
                }
                catch(Exception e)
                {
                }

                // Closed after a partial read too, because the empty catch lets control reach this
                // line.
                reader.close();
            }
        }

        language = storedLanguage;
        fontIndex = storedFont;
        inputLanguage = storedInputLanguage;
    }

    /**
     * Builds a one-element array string with unquoted keys name, ver, lang and platform, each
     * value passed through escapeXml. For example, language 1 gives lang "ar", and any value
     * outside 0 to 2 gives "en".
     */
    public String toJsonInfo()
    {
        String jsonInfo = "";
        String langCode;

        jsonInfo = "[" + "{"
        				+ "name:\"" + Polyline.escapeXml(PersiaMidlet.getAppName()) + "\""
        				+ ",ver:\"" + Polyline.escapeXml(PersiaMidlet.getAppVersion())+"\""
        				+ ",lang:\"";

        switch(language)
        {
            case 0:
                langCode = "fa";
                break;

            case 2:
                langCode = "en";
                break;

            case 1:
                langCode = "ar";
                break;

            default:
                langCode = "en";

        }

        jsonInfo += Polyline.escapeXml(langCode) + "\"";

        jsonInfo +=  ",platform:\"" + Polyline.escapeXml(System.getProperty("microedition.platform"))+ "\"";

        jsonInfo +=  "}" + "]";

        return jsonInfo;
    }

    /**
     * Both size getters read the current displayable on every call, so they follow whichever
     * screen is shown.
     */
    public static int getScreenWidth()
    {
        Displayable currScreen = PersiaMidlet.getCurrentDisplayable();
        return currScreen.getWidth();
    }

    public static int getScreenHeight()
    {
        return PersiaMidlet.getCurrentDisplayable().getHeight();
    }

    public boolean isPointerEnabled()
    {
        return pointerEnabled;
    }

    public boolean isLanguageChosen()
    {
        return languageChosen;
    }

    /**
     * Writes the fields in the order readSettings reads them. Each int is cut to its low byte by
     * writeByte. If the store already holds any record, record 1 is overwritten; otherwise the
     * first record is added. With a null recordStore the call throws inside the outer try and
     * nothing is stored.
     */
    public void save()
    {
        try
        {
            RecordWriter writer = RegistryEntry.createWriter();

            writer.getDataOutput().writeByte(this.language);

            writer.getDataOutput().writeByte(this.fontIndex);

            writer.getDataOutput().writeByte(this.inputLanguage);

            writer.getDataOutput().writeBoolean(this.overrideFlag);

            writer.getDataOutput().writeBoolean(this.languageChosen);

            byte[] record = writer.toByteArray();

            try
            {
                if(this.recordStore.getNumRecords() > 0)
                    this.recordStore.setRecord(1, record, 0, record.length);
                else
                    this.recordStore.addRecord(record, 0, record.length);
            }
            catch(RecordStoreException re)
            {
            }
            writer.close();
        }
        catch(Exception e)
        {
        }
    }

    public int getLanguage()
    {
        return language;
    }

    public int getInputLanguage()
    {
        return inputLanguage;
    }

    /**
     * Any value other than 1 or 2 gives the farsi name.
     */
    public static final String getLanguageName(int langType)
    {
        switch(langType)
        {
            case 1:
                return XmlResourceLoader.getString("arabic");

            case 2:
                return XmlResourceLoader.getString("english");

            case 0:
            default:
                return XmlResourceLoader.getString("farsi");
        }
    }

    public int getFontIndex()
    {
        return fontIndex;
    }

    public BitmapFont getPrimaryFont()
    {
        return primaryFont;
    }

    public BitmapFont getSecondaryFont()
    {
        return secondaryFont;
    }

    public boolean isOverrideFlag()
    {
        return overrideFlag;
    }

    /**
     * Returns 1 only for language 2 and 0 for every other value.
     */
    public static int getLanguageDirection(int language)
    {
        if(language == 2)
            return 1;

        return 0;
    }

    /**
     * Returns a new repeater for 0, 1 or 2, and null for any other value.
     */
    public static KeyRepeater getLanguageResource(int language)
    {
        switch(language)
        {
            case 0:
                return new KeyRepeater("farsi");

            case 1:
                return new KeyRepeater("english");

            case 2:
                return new KeyRepeater("numeric");
        }

        return null;
    }

    /**
     * The looked-up value is stripped and lower-cased, so callers compare against lower-case text;
     * SettingsPage checks "lang_option" against "true".
     */
    public String translate(String key)
    {
        if(translations != null)
        {
            String result = translations.lookup(key);
            result = TextUtil.stripUnmapped(result);
            return result.toLowerCase();
        }

        return "";
    }

    public int getBgColor()
    {
        return bgColor;
    }

    public int getHighlightColor()
    {
        return highlightColor;
    }

    public boolean isRtl()
    {
        return isRtlLanguage(language);
    }

    /**
     * Languages 0 and 1 are right-to-left; every other value is left-to-right.
     */
    public static boolean isRtlLanguage(int language)
    {
        switch(language)
        {
            case 0:
            case 1:
                return true;
        }

        return false;
    }

    public int getFontHeight()
    {
        return fontHeight;
    }

    public void setOverrideFlag(boolean override)
    {
        overrideFlag = override;
    }

    public void applyFontSize(int newFont)
    {
        applyFontSet(newFont);
    }

    public void setInputLanguage(int i)
    {
        inputLanguage = i;
    }

    /**
     * sizeIndex runs from 0 to 3 by the larger screen side; for example, 240x320 gives 320, which
     * is at least 250, so sizeIndex is 1. Font set 1 then loads primary resource 1+4+1=6 and
     * secondary 1+2+1=4. Once loaded, the fonts are reloaded only when the set differs from
     * fontIndex, so a call with the same set keeps both fonts as they are.
     */
    private void applyFontSet(int newSet)
    {
        int sizeIndex = 0;

        final int LARGE_WIDTH = 450;
        final int MED_WIDTH = 350;
        final int SMALL_WIDTH = 250;

        Displayable currScreen = PersiaMidlet.getCurrentDisplayable();

        // font resources are chosen by the larger screen dimension
        int screenDim = Math.max(currScreen.getWidth(), currScreen.getHeight());

        if(screenDim >= LARGE_WIDTH)
            sizeIndex = 3;
        else if(screenDim >= MED_WIDTH)
            sizeIndex = 2;
        else if(screenDim >= SMALL_WIDTH)
            sizeIndex = 1;

        if(primaryFont == null)
            primaryFont = BitmapFont.get(NoorMIDlet.getResourcePath((sizeIndex) + 4 + (newSet)));
        else if(newSet != fontIndex)
            primaryFont.loadResource(NoorMIDlet.getResourcePath((sizeIndex) + 4 + (newSet)));

        if(secondaryFont == null)
            secondaryFont = BitmapFont.get(NoorMIDlet.getResourcePath((sizeIndex) + 2 + (newSet)));
        else if(newSet != fontIndex)
            secondaryFont.loadResource(NoorMIDlet.getResourcePath((sizeIndex) + 2 + (newSet)));

        System.gc();

        // Assigned only after the comparisons above, because they need the old set.
        this.fontIndex = newSet;

        // The height of the bars and edit rows: one line of the primary font.
        fontHeight = primaryFont.getHeight();
    }

    /**
     * Loads strings from resource index 15 plus the language, e.g. 2 gives 17; it leaves
     * languageChosen unchanged.
     */
    private void applyLanguageIndex(int newLanguage)
    {
        this.language = newLanguage;

        int resIndex = 15 + this.language;
        XmlResourceLoader.loadStrings(NoorMIDlet.getResourcePath(resIndex));
    }

    public void applyLanguage(int newLanguage)
    {
        applyLanguageIndex(newLanguage);
        languageChosen = true;
    }

    /**
     * The name is compared in lower case, and any name other than farsi or arabic selects index 2.
     * languageChosen is set here only when rtl is true. Afterwards the main screen and main menu
     * are rebuilt so that they show the new strings and direction.
     */
    public void setLanguage(String language, boolean rtl)
    {
        language = language.toLowerCase();

        if(language.equals("farsi"))
        {
            applyLanguageIndex(0);
        }
        else if(language.equals("arabic"))
        {
            applyLanguageIndex(1);
        }
        else
        {
            applyLanguageIndex(2);
        }

        if(!languageChosen && rtl)
            languageChosen = true;

        MainScreen.getInstance().refresh();

        MainMenu.getInstance().buildMenu();
        MainMenu.getInstance().attachScreen();
    }
}
