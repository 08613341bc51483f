package unnamed;

/**
 * Modal editor for a NumberPicker. The caller sets picker before showing it, and onClose clears
 * it.
 */
public final class NumberEditScreen extends ScreenChain implements ValueListener, LabelSet {
    private static NumberEditScreen instance;
    
    NumberPicker picker;
    private Item leftArrow;
    private Item rightArrow;
    private PredictiveTextField numberField;

    /**
     * Shared instance. The public constructor still allows separate pages.
     */
    public static NumberEditScreen getInstance() {
        if (instance == null) {
            instance = new NumberEditScreen();
        }
        return instance;
    }

    public NumberEditScreen() {
        setAnchors(1, 32, 1, 32);
        setBackground("menu_bg");
        
        setLayer(1);
        
        numberField = new PredictiveTextField();
        numberField.setFont(StyleRegistry.findTextStyle("edit"));
        numberField.setBackground("edit");
        numberField.setPadding(2, 0, 2, 0);
        numberField.setInputHandler(new KeyRepeater("numeric"));
        numberField.setAlignment((byte)4);
        numberField.setValueListener(this);
        numberField.setNumeric(true);
        add(numberField);
        
        numberField.focus();
        
        leftArrow = new Item("");
        leftArrow.setFocusable(false);
        leftArrow.setImage(SkinManager.getResource("left"));
        leftArrow.setPressedImage(SkinManager.getResource("left_push"));
        leftArrow.setIconOnly(true);
        // The left arrow increments and the right arrow decrements. matchesCode maps code 2 and
        // code 5 the same way.
        leftArrow.setCommand("next");
        leftArrow.setActionListener((ValueListener)this);
        add(leftArrow);
        
        rightArrow = new Item("");
        rightArrow.setFocusable(false);
        rightArrow.setImage(SkinManager.getResource("right"));
        rightArrow.setPressedImage(SkinManager.getResource("right_push"));
        rightArrow.setIconOnly(true);
        rightArrow.setCommand("prev");
        rightArrow.setActionListener((ValueListener)this);
        add(rightArrow);
    }

    public final String getTitle() {
        return "ok";
    }

    public final String getSubtitle() {
        return "cancel";
    }

    public final String getHint() {
        return "keyboard";
    }

    public final String getDetail() {
        return "keyboard";
    }

    public final String getFooter() {
        return "";
    }

    public final void onResult(Object source, String command) {
        // The loop exists so keyboard_input can copy the text and then run again as ok. Every
        // other branch breaks or returns.
        while (true) {
            if (command.equals("cancel")) {
                detach();
                break;
            }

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
                KeyboardScreen.getInstance().open(
                    parentAnchor,
                    2,
                    numberField.getText(),
                    this);
                break;
            }
            if (command.equals("ok") &&
                    picker != null) {
                String numberText = numberField.getText();
                if (numberText.length() > 0) {
                    // Empty text leaves the value as it is. Mapped digits are converted back
                    // before parsing.
                    picker.setValue(
                            Integer.valueOf(
                            TextUtil.stripUnmapped(numberText)));
                }

                // Rewrites the field from getValue, so it shows whatever the picker holds after
                // setValue.
                updateValue();
                break;
            }

            // Unrecognised commands are ignored.
            if (!command.equals("keyboard_input")) return;

            numberField.setText(
                    KeyboardScreen.getInstance().textInput.getText());
            command = "ok";
        }
    }

    public final void onRegionChanged(Widget region, int action, int offset) {
        if (region == numberField &&
                action == 10) {
            onResult(this, "keyboard");
        }
    }

    public final boolean isModal() {
        return true;
    }

    public final boolean matchesCode(int code) {
        switch (code) {
            case 2:
                onResult(null, "next");
                return true;

            case 5:
                onResult(null, "prev");
                return true;

            default:
                return super.matchesCode(code);
        }
    }

    protected final void onClose() {
        super.onClose();

        // Without a picker, next, prev and ok do nothing and the field is cleared.
        picker = null;
    }

    protected final void doLayout() {
        super.doLayout();

        // Width is both arrow images plus four edit-font characters plus insets; height is the
        // taller arrow plus insets. For example, arrows of 16 px and an 8 px character give 64 px
        // before insets.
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

        container.grow(getInsets().getHorizontal(), getInsets().getVertical());
        // Centred horizontally, with the bottom edge bar height above the bottom.
        setOffsets(
            -container.getHalfWidth(false),
            -AppSettings.getInstance().getBarHeight() -
                container.height,
            container.getHalfWidth(true),
            -AppSettings.getInstance().getBarHeight());

        int leftWidth = SkinManager.getResource("left").getWidth();
        leftArrow.setAnchor((byte)2, 4);
        leftArrow.setOffsets(
            0, 0,
            leftWidth, 0);
        rightArrow.setAnchor((byte)0, 8);
        int rightWidth = SkinManager.getResource("right").getWidth();
        rightArrow.setOffsets(
            -rightWidth, 0,
            0, 0);
        // The field sits between the arrows with a 1 px gap on each side.
        numberField.setOffsets(
            leftWidth + 1, 0,
            -rightWidth - 1, 0);
        AppSettings.getInstance();
        numberField.setRightToLeft(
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
            numberField.clear();
        }
    }
}
