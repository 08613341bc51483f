/*
 * Starts the application. startApp shows a splash logo whose progress bar advances while it loads
 * image archives, skin resources, click sound, named styles, key maps and the main menu, keeping
 * the order in which later steps look up earlier resources by name. It then either starts a runner
 * thread or first shows a language menu, whose choice reaches onResult and starts the runner
 * there. The runner shows the main screen and may show a registration prompt. Accepting it sends a
 * message whose outcome comes back through onAnimationEvent. The fields ready, registrationPending
 * and smsMessage carry state between these callbacks, and destroyApp saves the settings.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.Message;

import ixribex.microedition.midlet.PersiaMidlet;
import ixribex.microedition.midlet.XmlResourceLoader;

/**
 * This is the central MIDlet of the program.
 */
public class NoorMIDlet extends PersiaMidlet implements ValueListener, IntMatcher, KeyCallback, Runnable {

    /**
     * Progress bar drawn over the logo; static so the static setSplashProgress can reach it, and
     * null until startApp creates it, which makes earlier progress calls do nothing.
     */
    private static ScrollBar splashSprite;

    /**
     * Returned by SmsSender.send and compared by identity in onAnimationEvent to tell the
     * registration result apart from other results.
     */
    private Message smsMessage;
    /**
     * True from the moment the registration message is sent until a failure result clears it;
     * destroyApp turns it into the override flag.
     */
    private boolean registrationPending = false;
    /**
     * Set at the end of run; after that, a later startApp only brings the main screen back instead
     * of rebuilding everything.
     */
    private boolean ready = false;

    public void startApp() {
        if (ready) {
            MainScreen.getInstance().swapDisplay();
            return;
        }
        try {
            // create the UI infrastructure
            RootCanvas canvas = new RootCanvas();

            // plain background while loading
            canvas.setMessage(RepeatedStrip.createStrip(Colors.rgb(169, 174, 170)));

            // Shown before the long loading work, so the plain background is visible meanwhile.
            canvas.swapDisplay();

            ScreenChain rootDialog = canvas.getActiveDialog();

            // Load the resource file containing splash screen images
            int resoID, width = Math.min(canvas.getWidth(), canvas.getHeight());
            // The archive is picked by the smaller screen side: 350 or more gives 30, 250 to 349
            // gives 29, less gives 28; for example, 240x320 gives 240 and so 28. The skin and menu
            // archives below use the same thresholds.
            if (width >= 350) {
                resoID = 30;
            }
            else if (width >= 250) {
                resoID = 29;
            }
            else {
                resoID = 28;
            }

            // Entries are read by index: 0 is the background, 1 the logo, 2 the "end" image, and 3
            // an optional image used only when the archive holds more than three entries.
            ResourceArchive resoArc = new ResourceArchive(new ResourceInputStream(getResourcePath(resoID)));

            // Install the background image first
            SkinManager.putResource("splashBG", TiledImageBox.createAt(new LazyImage(resoArc.openEntry(0)), Colors.colorWhite, Graphics.TOP | Graphics.LEFT));
            // create the logo sprite
            LazyImage resource = new LazyImage(resoArc.openEntry(1));
            Size logoSize = resource.getBounds();

            Widget bg = new Widget();
            bg.setEdgeFlags(Graphics.HCENTER, Graphics.VCENTER, Graphics.HCENTER, Graphics.VCENTER);
            // Centres a box of the logo's size on the screen; the sprite below gets the same
            // offsets, so the background and the logo overlap exactly.
            bg.setEdgeOffsets(-logoSize.getHalfWidth(false), -logoSize.getHalfHeight(false), logoSize.getHalfWidth(false) - 1, logoSize.getHalfHeight(false) - 1);
            bg.setContent(SkinManager.getResource("splashBG"));
            rootDialog.addChild(bg);

            splashSprite = new ScrollBar(null, TiledImageBox.create(resource), 0);
            // A range of 100 lets setSplashProgress take percentages.
            splashSprite.setRange(100);
            splashSprite.setAlignment((byte) 1);
            splashSprite.setEdgeFlags(Graphics.HCENTER, Graphics.VCENTER, Graphics.HCENTER, Graphics.VCENTER);
            splashSprite.setEdgeOffsets(-logoSize.getHalfWidth(false), -logoSize.getHalfHeight(false), logoSize.getHalfWidth(false) - 1, logoSize.getHalfHeight(false) - 1);
            rootDialog.addChild(splashSprite);

            setSplashProgress(2);
            if (resoArc.getCount() > 3) {
                SkinManager.putResource("transparentBG", TiledImageBox.createTiled(new LazyImage(resoArc.openEntry(3)), 16777215, 0, 3));
            }
            else {
                SkinManager.putResource("transparentBG", RepeatedStrip.createStrip(Colors.rgb(169, 174, 170)));
            }
            SkinManager.putResource("end", TiledImageBox.createAt(new LazyImage(resoArc.openEntry(2)), 16777215, Graphics.HCENTER | Graphics.VCENTER));


            // makes sure the settings are loaded
            AppSettings.getInstance();

            // The click sound's error message needs the character table loaded above.
            MediaWidget.loadMedia(getResourcePath(34), "audio/x-wav");

            if (width >= 350) {
                resoID = 37;
            }
            else if (width >= 250) {
                resoID = 36;
            }
            else {
                resoID = 35;
            }

            ResourceArchive skinArc = new ResourceArchive(new ResourceInputStream(getResourcePath(resoID)));
            setSplashProgress(5);
            // Skin resources such as scroll_thumb and message_bg come from this step, so it has to
            // run before the lines that look them up.
            SkinManager.getParser().load(getResourcePath(39), skinArc);
            setSplashProgress(7);
            ScrollPane.setIndicatorSize(SkinManager.getResource("scroll_thumb").getWidth());
            setSplashProgress(10);

            // footnote_bg is optional in the skin; message_bg is used in its place.
            if (SkinManager.getResource("footnote_bg") == null) {
                SkinManager.putResource("footnote_bg", SkinManager.getResource("message_bg"));
            }

            // Styles are registered by name and found by name later, for example "dialog" is read
            // back when the lang_menu colour is built and when the message theme is set.
            Style defaultStyle = StyleRegistry.createStyle("default", true, (byte) 8, (short) 3, (short) 3, (short) 0);
            AppSettings.getInstance();
            defaultStyle.done = false;
            StyleRegistry.createStyle("title", true, (byte) 4, (short) 3, (short) 3, (short) 5);
            StyleRegistry.createStyle("page", true, (byte) 4, (short) 3, (short) 3, (short) 5);
            setSplashProgress(13);
            StyleRegistry.createStyle("left", false, (byte) 8, (short) 3, (short) 3, (short) 0);
            AppSettings.getInstance();
            StyleRegistry.putStyle("biDirectional", new Style(AppSettings.isRtlLanguage(AppSettings.getInstance().getLanguage()), (short) 5));
            setSplashProgress(16);
            StyleRegistry.createTextStyle("default", AppSettings.getInstance().getPrimaryFont(), Colors.colorBlack, (short) 0);
            // Text colours come from translated setting keys parsed by ColorParser, with a fixed
            // colour passed along as the second argument.
            int fontColor = ColorParser.parse(AppSettings.getInstance().translate("dialog_text_color"), Colors.colorBlack);
            StyleRegistry.createTextStyle("dialog", AppSettings.getInstance().getPrimaryFont(), fontColor, (short) 0);
            fontColor = ColorParser.parse(AppSettings.getInstance().translate("footnote_text_color"), Colors.colorWhite);
            StyleRegistry.createTextStyle("footnote", AppSettings.getInstance().getPrimaryFont(), fontColor, (short) 0);
            fontColor = ColorParser.parse(AppSettings.getInstance().translate("lang_menu_text"), StyleRegistry.findTextStyle("dialog").background);
            StyleRegistry.createTextStyle("lang_menu", AppSettings.getInstance().getPrimaryFont(), fontColor, (short) 0);
            setSplashProgress(20);
            fontColor = ColorParser.parse(AppSettings.getInstance().translate("menubar_text_color"), Colors.colorWhite);
            StyleRegistry.createTextStyle("menubar", AppSettings.getInstance().getPrimaryFont(), fontColor, (short) -2);
            fontColor = ColorParser.parse(AppSettings.getInstance().translate("menu_text_color"), Colors.colorBlack);
            StyleRegistry.createTextStyle("menu", AppSettings.getInstance().getSecondaryFont(), fontColor, (short) -2);
            setSplashProgress(23);
            StyleRegistry.createTextStyle("setting", AppSettings.getInstance().getPrimaryFont(), Colors.colorBlack, (short) -2);
            fontColor = ColorParser.parse(AppSettings.getInstance().translate("edit_text_color"), Colors.colorBlack);
            StyleRegistry.createTextStyle("edit", AppSettings.getInstance().getPrimaryFont(), fontColor, (short) -4);
            setSplashProgress(26);
            fontColor = ColorParser.parse(AppSettings.getInstance().translate("titlebar_text_color"), Colors.colorWhite);
            StyleRegistry.createTextStyle("titlebar", AppSettings.getInstance().getSecondaryFont(), fontColor, (short) 0);

            StyleRegistry.createTextStyle("small", AppSettings.getInstance().getSecondaryFont(), Colors.colorBlack, (short) 0);

            setSplashProgress(29);
            StyleRegistry.createTextStyle("ayah", AppSettings.getInstance().getPrimaryFont(), Colors.colorGreen, (short) 0);
            setSplashProgress(32);
            StyleRegistry.createTextStyle("page", AppSettings.getInstance().getSecondaryFont(), Colors.colorBlack, (short) 0);
            setSplashProgress(35);
            StyleRegistry.createTextStyle("header", AppSettings.getInstance().getPrimaryFont(), Colors.colorRed, (short) 0);
            setSplashProgress(38);
            StyleRegistry.createTextStyle("lfnt", AppSettings.getInstance().getPrimaryFont(), Colors.colorRed, (short) -6);
            setSplashProgress(41);
            MessageDialog.showWithTheme(StyleRegistry.findTextStyle("dialog"), "message_bg");
            KeyMap.put("numeric", new NumericKeyMap());
            setSplashProgress(45);

            AppSettings.getInstance();
            // The platform property picks which pair of key-map files is loaded for the farsi and
            // english maps.
            boolean nokiaPlatform = (System.getProperty("microedition.platform").toLowerCase().indexOf("nokia") >= 0)? true: false;

            if (nokiaPlatform) {
                KeyMap.put("farsi", new LanguageKeyMap(getResourcePath(12)));
                setSplashProgress(50);

                KeyMap.put("english", new LanguageKeyMap(getResourcePath(13)));
                setSplashProgress(55);
            }
            else {
                KeyMap.put("farsi", new LanguageKeyMap(getResourcePath(10)));
                setSplashProgress(50);
                KeyMap.put("english", new LanguageKeyMap(getResourcePath(11)));
                setSplashProgress(55);
            }

            System.gc();

            setSplashProgress(60);
            setSplashProgress(63);
            setSplashProgress(66);
            setSplashProgress(68);
            setSplashProgress(72);
            setSplashProgress(76);

            // Tree menu images come from skin entries 4 to 6, before the main menu is attached and
            // laid out.
            TreeMenuScreen.getInstance().setTextColors(new LazyImage(skinArc.openEntry(4)), new LazyImage(skinArc.openEntry(5)), new LazyImage(skinArc.openEntry(6)));

            // The menu is attached to the main screen before it is pushed as a page, and layout
            // runs only after both.
            MainMenu.getInstance().attachTo(MainScreen.getInstance());

            MainScreen.getInstance().pushPage(MainMenu.getInstance());
            setSplashProgress(78);

            MainScreen.getInstance().layoutAll(true);

            if (width >= 350) {
                resoID = 33;
            }
            else if (width >= 250) {
                resoID = 32;
            }
            else {
                AppSettings.getInstance();
                resoID = 31;
            }
            setSplashProgress(80);
            ResourceArchive menuArc = new ResourceArchive(new ResourceInputStream(getResourcePath(resoID)));
            MainMenu.getInstance().loadImages(menuArc);
            setSplashProgress(100);
            // Each archive's cache is cleared and the archive closed only after all its entries
            // have been read; close failures are ignored.
            menuArc.clearCache();
            try {
                menuArc.close();
            }
            catch (IOException exc) {
            }
            skinArc.clearCache();
            try {
                skinArc.close();
            }
            catch (IOException exc) {
            }
            resoArc.clearCache();
            try {
                resoArc.close();
            }
            catch (IOException exc) {
            }

            System.gc();
            // Short pause after the final progress value, before the next screen replaces the
            // splash.
            Thread.sleep(200);

            // A language chosen on an earlier run skips the language menu.
            if (AppSettings.getInstance().isLanguageChosen()) {
                startRunner();
                return;
            }

            String text = AppSettings.getInstance().translate("ui_lang");

            // The value "user" means the user picks from a menu; any other value is applied
            // directly as the language at the next step.
            if (text.equals("user")) {

                ScreenChain backdrop = new ScreenChain();
                backdrop.setBackground("transparentBG");
                backdrop.attach(canvas);

                ItemGroup languageChoices;
                languageChoices = new ItemGroup("lang", "lang");

                languageChoices.addItem(new NamedItem(XmlResourceLoader.getString("farsi"), "farsi"));
                languageChoices.addItem(new NamedItem(XmlResourceLoader.getString("arabic"), "arabic"));
                languageChoices.addItem(new NamedItem(XmlResourceLoader.getString("english"), "english"));
                MenuDialog langMenu = new MenuDialog(StyleRegistry.findTextStyle("lang_menu"), null, "langbar_focus", null, null);
                langMenu.getMenuList().setTitleAlign((byte) 4);
                langMenu.getMenuList().getBar(false).setVisible(false);
                langMenu.takeFocusFlag();
                langMenu.setMenuModel(languageChoices);
                // The menu is centred on the canvas with this object as listener, so the chosen
                // command ("farsi", "arabic" or "english") arrives as primaryKey in onResult.
                langMenu.show(canvas, canvas.getCanvasRect().getCenterX(true), canvas.getCanvasRect().getCenterY(true), Graphics.HCENTER | Graphics.VCENTER, this);
                return;

            }

            AppSettings.getInstance().setLanguage(text, false);
            startRunner();
        }
        catch (Exception e) {
            // Any failure during start-up ends on an error form naming this class.
            PersiaMidlet.showError(getClass().getName(), e);
        }
    }

    /**
     * Runs on the thread started by startRunner, once the language is known.
     */
    public void run() {
        MainScreen.getInstance().swapDisplay();
        MainScreen.getInstance().setKeyHandler(this);
        // waits until the main screen is visible; the yield lets a JIT-compiled loop see the
        // display change that the event thread makes
        while (!MainScreen.getInstance().isShown()) {
            Thread.yield();
        }

        String mode = AppSettings.getInstance().translate("register");
        // The prompt appears only when the override flag is not set and the register mode is not
        // "none"; the user's answer arrives in onResult.
        if (!AppSettings.getInstance().isOverrideFlag()) {
            if (!mode.equals("none")) {
                MessageDialog.showDialog("register", XmlResourceLoader.getString("register"), 5, this);
            }
        }
        // Set only after the prompt decision, so a startApp before this point still runs the full
        // start-up.
        ready = true;
    }

    private void startRunner(){
        // Each call starts a new thread running run.
        new Thread(this).start();
    }


    public void destroyApp(boolean uncoditional) {
        // A registration still pending at exit counts as done, so the override flag keeps run from
        // prompting on the next start.
        if (registrationPending) {
            AppSettings.getInstance().setOverrideFlag(true);
        }
        AppSettings.getInstance().save();
    }

    public void pauseApp() {
    }

    /**
     * Ignored until splashSprite exists, so it can be called at any time.
     */
    public static void setSplashProgress (int value) {

        if (splashSprite != null)
            splashSprite.setValue(value);
    }

    /**
     * Synchronized with onAnimationEvent. Results of the registration dialogs are told apart by
     * MessageDialog.getResultKey, and any other caller is treated as the language menu.
     */
    public final synchronized void onResult(Object obj, String primaryKey) {
        if (obj instanceof MessageDialog) {
            String mode = AppSettings.getInstance().translate("register");
            if (MessageDialog.getResultKey().equals("register")) {
                // OK sends the settings info as a message and marks registration pending; the send
                // result later arrives in onAnimationEvent.
                if (primaryKey.equals("ok")) {
                    SmsSender.setListener(this);
                    registrationPending = true;
                    smsMessage = SmsSender.send(AppSettings.getInstance().toJsonInfo(), "3000000000");
                } else if (primaryKey.equals("cancel") && mode.equals("mandatory")) {
                    destroyApp(false);
                    notifyDestroyed();
                }

            } else if (MessageDialog.getResultKey().equals("register_fail") && mode.equals("mandatory")) {
                destroyApp(false);
                notifyDestroyed();
            }
        }
        else {
            // A language choice starts the runner only while the main screen is not yet shown, so
            // a late result cannot start a second runner.
            if (!MainScreen.getInstance().isShown()) {
                AppSettings.getInstance().setLanguage(primaryKey, true);
                startRunner();
            }
        }
    }

    /**
     * For the registration message, result 5 is a failure: the flag is cleared so the prompt
     * returns next start. Any other result counts as success. Other messages show the key for
     * their code, and an unlisted code shows an empty key. Synchronized with onResult, so the
     * result of the registration message waits until smsMessage is set.
     */
    public final synchronized void onAnimationEvent(Object obj, int result) {
        if (obj == smsMessage) {
            switch (result) {
            case 5:
                registrationPending = false;
                MessageDialog.showDialog("register_fail", XmlResourceLoader.getString("register_fail"), 1, this);
                AppSettings.getInstance().setOverrideFlag(false);
                break;
            default:
                AppSettings.getInstance().setOverrideFlag(true);
                break;
            }
            return;
        }
        String key = "";

        switch (result) {
        case 1: key = "FAIILED"; break;
        case 2: key = "NETWORKACCESSFAILED"; break;
        case 3:	key = "connection_fialed"; break;
        case 4: key = "incomplete"; break;
        case 5: key = "NOTALLOWED"; break;
        }
        MessageDialog.showDialog("sending", TextUtil.mapChars(key), 1, this);
    }

    public static String getResourcePath (int resID) {

        String paddedName = Integer.toString(resID);
        // Left-pads the ID to four digits: 12 gives "/files/dat0012.psd" and 39 gives
        // "/files/dat0039.psd". An ID with more than four digits makes substring throw
        // StringIndexOutOfBoundsException.
        paddedName = "0000".substring(0, 4 - paddedName.length()) + paddedName +
              ".psd";

        return "/files/dat" + paddedName;
    }

    /**
     * Codes -7 and -6 send the main screen the label of the right or left menu-bar button, -11 is
     * consumed with no action, and FIRE runs the default action of an active LabelSet dialog. All
     * four return true even when the main screen is not shown, and every other code returns false.
     */
    public final boolean handleKeyPress(int code) {
        switch (code) {
        case -7: {

            if (MainScreen.getInstance().isShown())
                MainScreen.getInstance().onResult(null, MainScreen.getInstance().menuBar.rightButton.getLabel());
            return true;
        }
        case -6: {

            if (MainScreen.getInstance().isShown())
                MainScreen.getInstance().onResult(null, MainScreen.getInstance().menuBar.leftButton.getLabel());
            return true;
        }
        case -11: {
            return true;
        }
        case Canvas.FIRE: {
        	if (MainScreen.getInstance().isShown() && MainScreen.getInstance().getActiveDialog() instanceof LabelSet )
        	MainScreen.getInstance().onResult(null, ((LabelSet)MainScreen.getInstance().getActiveDialog()).getDefaultAction());
        	return true;
        	}        
        default:
            return false;
        }
    }

    public final boolean handleKeyRepeat(int delimiter) {
        // Repeated keys are never consumed here.
        return false;
    }
}
