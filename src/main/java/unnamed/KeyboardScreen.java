/*
 * Modal singleton page that pairs a text field with an on-screen keyboard; key presses from the
 * keyboard go into the field. show sets the keyboard page, the field's numeric mode and its
 * direction from textCase, remembers the listener, attaches the page and then fills in the text.
 * On ok the page detaches and calls the listener with "keyboard_input". The listener then reads
 * the result straight from textInput. onActivated divides the page height between the keyboard and
 * the field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class KeyboardScreen extends ScreenChain
    implements ValueListener, LabelSet {
    private static KeyboardScreen instance;
    
    private VirtualKeyboard keyboardPanel;
    
    /**
     * Package visible so that listeners can read the typed text here after they receive
     * keyboard_input.
     */
    PredictiveTextField textInput;
    private ValueListener listener;
    
    public static KeyboardScreen getInstance() {
        if (instance == null) {
            instance = new KeyboardScreen();
        }
        
        return instance;
    }
    
    private KeyboardScreen() {
        setBackground("layout_bg");
        
        textInput = new PredictiveTextField();
        textInput.setEdgeFlag((byte)3, Graphics.TOP);
        textInput.setStyle(StyleRegistry.findTextStyle("default"));
        textInput.setBackground("edit");
        textInput.setPadding(3, 0, 3, 0);
        textInput.markEdited(true);
        textInput.setFocusable(false);
        addChild(textInput);
        
        keyboardPanel = new VirtualKeyboard();
        keyboardPanel.setBackground("kbrd_bg");
        keyboardPanel.setEdgeFlag((byte)1, Graphics.BOTTOM);
        keyboardPanel.setStyles(
            SkinManager.getResource("kbrd_normal"),
            SkinManager.getResource("kbrd_active"),
            SkinManager.getResource("kbrd_push"));
        keyboardPanel.setAlignment(StyleRegistry.findTextStyle("small"));
        keyboardPanel.setInputListener(textInput);
        addChild(keyboardPanel);
        
        keyboardPanel.requestFocus();
    }
    
    /**
     * textCase 0 gives a reversed field with align mode 2. Case 1 gives a field that is not
     * reversed. Case 2 gives a numeric-only field that follows the current language's direction,
     * as does any other value. Align mode is 1 for every case except 0.
     */
    public final boolean show(RootCanvas owner, int textCase, String text, ValueListener listener) {
        keyboardPanel.setPage(textCase);
        textInput.setNumericOnly(textCase == 2);
        textInput.setReversed(
            textCase == 0 ?
                true :
                textCase == 1 ?
                    false :
                    AppSettings.getInstance().isRtlLanguage(
                        AppSettings.getInstance().getLanguage()));
        textInput.setAlignMode(
            textCase == 0 ?
                (byte)2 :
                (byte)1);
        
        this.listener = listener;
        
        // The page is attached before the text is set, and the text is set whether or not attach
        // succeeded. The method returns attach's result.
        boolean shown = attach(owner);
        
        textInput.setText(text);
        return shown;
    }
    
    public final String getDefaultAction() {
        return "ok";
    }
    
    public final String getLeftMenuKey() {
        return "close";
    }
    
    public final String getRightMenuKey() {
        return "ok";
    }
    
    public final String getExtraAction() {
        return null;
    }
    
    public final String getPageTitle() {
        return XmlResourceLoader.getString("keyboard");
    }
    
    public final void onResult(Object source, String command) {
        if (command.equals("ok")) {
            detach();
            
            // A null listener means ok only closes the page. Close never notifies the listener.
            if (listener != null) {
                listener.onResult(this, "keyboard_input");
            }
        }
        else if (command.equals("close")) {
            detach();
        }
    }
    
    public final boolean isModal() {
        return true;
    }
    
    protected final void onActivated() {
        MainScreen.getInstance().fitPage(this);
        
        // The keyboard is the larger of 5.5 small-font lines and a tenth of the screen height, but
        // always leaves one font height of the page. With a small font of 10 and a screen of 320,
        // that is max(55, 29) = 55. A 200 px page with font 14 keeps min(55, 186) = 55.
        final int visibleKeyboardHeight =
            Math.min(
                Math.max(
                    11 * StyleRegistry.findTextStyle("small").getFont().getHeight() / 2,
                    AppSettings.getInstance().getScreenHeight() / 11),
                getBounds().height - AppSettings.getInstance().getFontHeight());
        
        keyboardPanel.setEdgeOffsets(
            0, -visibleKeyboardHeight,
            0, 0);
        // Keep the text input above the keyboard.
        textInput.setEdgeOffsets(
            0, 0,
            0, Math.min(getBounds().height - visibleKeyboardHeight,
            AppSettings.getInstance().getFontHeight() + 10));
        
        // Both offsets are set before the base activation runs.
        super.onActivated();
    }
    
    protected final void onDetached() {
        super.onDetached();
    }
}
