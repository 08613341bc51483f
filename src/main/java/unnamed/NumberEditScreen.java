/*
 * Small modal page near the bottom of the screen that edits a picker's value. The arrows and the
 * LEFT/RIGHT keys step the picker and rewrite the field. Ok parses the field into the picker and
 * detaches. The keyboard action opens KeyboardScreen in case 2 (numeric), and its keyboard_input
 * result is run as ok. onAttached sizes the page from the arrow icons plus four edit-font
 * characters and fills the field from the picker.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Modal editor for a NumberPicker. The caller sets picker before showing it, and onDetached clears
 * it.
 */
public final class NumberEditScreen extends ScreenChain implements ValueListener, LabelSet {
    private static NumberEditScreen instance;
    
    /**
     * Package visible and set by the caller. While it is null, stepping and ok leave no value
     * changed.
     */
    NumberPicker picker;
    private LabelWidget leftArrow;
    private LabelWidget rightArrow;
    private PredictiveTextField numberField;

    public static NumberEditScreen getInstance() {
        if (instance == null) {
            instance = new NumberEditScreen();
        }
        return instance;
    }

    public NumberEditScreen() {
        setEdgeFlags(Graphics.HCENTER, Graphics.BOTTOM, Graphics.HCENTER, Graphics.BOTTOM);
        setBackground("menu_bg");
        
        numberField = new PredictiveTextField();
        numberField.setStyle(StyleRegistry.findTextStyle("edit"));
        numberField.setBackground("edit");
        numberField.setPadding(2, 0, 2, 0);
        // Key input on the field goes through a numeric key repeater.
        numberField.setKeyHandler(new KeyRepeater("numeric"));
        numberField.setAlignMode((byte)4);
        numberField.addListener(this);
        numberField.setNumericOnly(true);
        addChild(numberField);
        
        numberField.requestFocus();
        
        leftArrow = new LabelWidget("");
        leftArrow.setFocusable(false);
        leftArrow.setPrimaryIcon(SkinManager.getResource("left"));
        leftArrow.setHoverIcon(SkinManager.getResource("left_push"));
        leftArrow.setIconOnly(true);
        // The left arrow increments and the right arrow decrements. handleKeyPress maps LEFT and
        // RIGHT the same way.
        leftArrow.setLabel("next");
        leftArrow.setListener(this);
        addChild(leftArrow);
        
        rightArrow = new LabelWidget("");
        rightArrow.setFocusable(false);
        rightArrow.setPrimaryIcon(SkinManager.getResource("right"));
        rightArrow.setHoverIcon(SkinManager.getResource("right_push"));
        rightArrow.setIconOnly(true);
        rightArrow.setLabel("prev");
        rightArrow.setListener(this);
        addChild(rightArrow);
    }

    public final String getDefaultAction() {
        return "ok";
    }

    public final String getLeftMenuKey() {
        return "cancel";
    }

    public final String getRightMenuKey() {
        return "keyboard";
    }

    public final String getExtraAction() {
        return "keyboard";
    }

    public final String getPageTitle() {
        return "";
    }

    public final void onResult(Object source, String command) {
        // The loop lets keyboard_input rerun as ok: it copies the keyboard text into the field,
        // sets command to "ok" and goes round once more. Any unmatched command returns at the
        // check below.
        while (true) {
            if (command.equals("cancel")) {
                detach();
                break;
            }

            // With no picker, next, prev and ok fall through every branch and end at the return
            // below.
            if (command.equals("next") &&
                    picker != null) {
                picker.increment();
                updateValue();
                break;
            }

            if (command.equals("prev") &&
                    picker != null) {
                picker.decrement();
                updateValue();
                break;
            }

            if (command.equals("keyboard")) {
                KeyboardScreen.getInstance().show(
                    getRootViewport(),
                    2,
                    numberField.getText(),
                    this);
                break;
            }
            if (command.equals("ok") &&
                    picker != null) {
                String numberText = numberField.getText();
                if (numberText.length() > 0) {
                    // Empty text, or text that is not a number an int can hold, leaves the value
                    // as it is. Mapped digits are converted back before parsing.
                    try {
                        picker.setValue(
                                Integer.parseInt(
                                TextUtil.stripUnmapped(numberText)));
                    } catch (NumberFormatException e) {
                    }
                }

                // Rewrites the field from the picker, so text that failed to parse is replaced by
                // the value the picker holds.
                updateValue();
                detach();
                break;
            }

            if (!command.equals("keyboard_input")) return;

            numberField.setText(
                    KeyboardScreen.getInstance().textInput.getText());
            command = "ok";
        }
    }

    public final void onWidgetEvent(Widget region, int action, int offset) {
        // Action 10 on the number field opens the keyboard.
        if (region == numberField &&
                action == 10) {
            onResult(this, "keyboard");
        }
    }

    public final boolean isModal() {
        return true;
    }

    public final boolean handleKeyPress(int code) {
        switch (code) {
            case Canvas.LEFT:
                onResult(null, "next");
                return true;

            case Canvas.RIGHT:
                onResult(null, "prev");
                return true;

            default:
                return super.handleKeyPress(code);
        }
    }

    protected final void onDetached() {
        super.onDetached();

        picker = null;
    }

    protected final void onAttached() {
        super.onAttached();

        // Width is the left and right icon widths plus four edit-font characters, and height is
        // the taller icon. Icons of 16x20 and 16x18 with a char width of 8 give 64 by 20 before
        // padding.
        Size container = new Size();
        container.width += SkinManager.getResource("left").getWidth();
        container.height = Math.max(
                container.height,
                SkinManager.getResource("left").getHeight());
        container.width += SkinManager.getResource("right").getWidth();
        container.height = Math.max(
                container.height,
                SkinManager.getResource("right").getHeight());

        container.width += 4 *
                StyleRegistry.findTextStyle(
                "edit").getFont().getCharWidth();

        container.growBy(getPadding().right(), getPadding().bottom());
        // The width is split into two halves around the horizontal centre. The bottom sits one
        // font height above the page bottom, and the top sits container.height above that.
        setEdgeOffsets(
            -container.getHalfWidth(false),
            -AppSettings.getInstance().getFontHeight() -
                container.height,
            container.getHalfWidth(true),
            -AppSettings.getInstance().getFontHeight());

        // The arrows are pinned to the two sides at their icon widths, and the field fills the
        // space between them with a 1 px gap on each side.
        int leftWidth = SkinManager.getResource("left").getWidth();
        leftArrow.setEdgeFlag((byte)2, Graphics.LEFT);
        leftArrow.setEdgeOffsets(
            0, 0,
            leftWidth, 0);
        rightArrow.setEdgeFlag((byte)0, Graphics.RIGHT);
        int rightWidth = SkinManager.getResource("right").getWidth();
        rightArrow.setEdgeOffsets(
            -rightWidth, 0,
            0, 0);
        numberField.setEdgeOffsets(
            leftWidth + 1, 0,
            -rightWidth - 1, 0);
        AppSettings.getInstance();
        // The field is reversed when the current language is right-to-left.
        numberField.setReversed(
                AppSettings.isRtlLanguage(
                    AppSettings.getInstance().getLanguage()));
        updateValue();
    }

    private void updateValue() {
        if (picker != null) {
            numberField.setText(
                TextUtil.mapChars(
                    String.valueOf(
                        picker.getValue())));
        } else {
            numberField.clearText();
        }
    }
}
