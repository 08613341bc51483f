/*
 * Screen that asks for a phone number and sends messageText to it. The constructor builds a
 * caption label and a numeric input field and lays them out, and layoutMenu runs again each time
 * the screen is attached. Menu results arrive through onResult: cancel detaches, send detaches and
 * sends, keyboard opens the on-screen keyboard with the field's text, and keyboard_input copies
 * the keyboard's text back into the field. Event 10 from the field also opens the keyboard.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class SendMenu extends ScreenChain implements ValueListener, LabelSet
{
    /**
     * Package-private; sent as the message body when send is chosen.
     */
    String                messageText;
    private PredictiveTextField numberField;
    private CaptionedLabel      label;
    public SendMenu()
    {
        setPadding(3, 2, 3, 2);
        setBackground("menu_bg");
        setEdgeFlag((byte) 1, Graphics.BOTTOM);

        label = new CaptionedLabel();
        label.setTextAlign(StyleRegistry.findTextStyle("menu"));
        label.setAnchor((byte) 2);
        addChild(label);

        this.numberField = new PredictiveTextField();
        this.numberField.markEdited(true);
        this.numberField.setStyle(StyleRegistry.findTextStyle("default"));
        this.numberField.setBackground("edit");
        this.numberField.setPadding(2, 1, 2, 1);

        this.numberField.setReferenceText("+99999999999999");
        AppSettings.getInstance();
        this.numberField.setKeyHandler(AppSettings.getLanguageResource(2));
        this.numberField.setNumericOnly(true);
        this.numberField.addListener(this);
        addChild(this.numberField);
        this.numberField.refresh(true);
        layoutMenu();
    }

    private void layoutMenu()
    {
        AppSettings.getInstance();
        int base = -AppSettings.getInstance().getFontHeight();
        AppSettings.getInstance().isPointerEnabled();
        // top = -h - (h + 4). With font height 16 that is -36, and the bottom offset is -16.
        int top = base - (AppSettings.getInstance().getFontHeight() + 4);
        AppSettings.getInstance();
        setEdgeOffsets(0, top, 0, -AppSettings.getInstance().getFontHeight());
        label.setText(XmlResourceLoader.getString("phone_number"));
        // Languages 0 and 1 anchor the label on the right and place the field to its left.
        // Language 2 mirrors this. The label offset 103 and the field offset 105 differ by 2.
        // Other values leave the edges unchanged.
        switch (AppSettings.getInstance().getLanguage())
        {
            default:
                break;
            case 0:
            case 1:
                label.setEdgeFlags(Graphics.RIGHT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM);
                label.setEdgeOffsets(-103, 0, 0, 0);
                numberField.setEdgeOffsets(0, 0, -105, 0);
                return;
            case 2:
                label.setEdgeFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.BOTTOM);
                label.setEdgeOffsets(0, 0, 103, 0);
                numberField.setEdgeOffsets(105, 0, 0, 0);
                break;
        }
    }

    public final String getDefaultAction()
    {
        return getRightMenuKey();
    }

    public final String getLeftMenuKey()
    {
        return "cancel";
    }

    public final String getRightMenuKey()
    {
        // With pointer input the right key sends directly. Otherwise it opens the phone-number
        // menu.
        if (AppSettings.getInstance().isPointerEnabled())
        {
            return "send";
        }
        return "phone_number_menu";
    }

    public final String getExtraAction()
    {
        return "keyboard";
    }

    public final String getPageTitle()
    {
        return XmlResourceLoader.getString("phone_number");
    }

    public final void onResult(Object source, String eventId)
    {
        if (eventId.equals("cancel"))
        {
            detach();
            return;
        }
        if (eventId.equals("send"))
        {
            detach();
            String digits;
            // The screen is detached first. Text that fails isNumeric after stripping is dropped
            // without sending. The messageText field goes first and the digits second.
            if (Polyline.isNumeric(digits = TextUtil.stripUnmapped(numberField.getText())))
            {
                SmsSender.send(messageText, digits);
            }
            return;
        }
        if (eventId.equals("keyboard"))
        {
            KeyboardScreen.getInstance().show(getRootViewport(), 2, numberField.getText(), this);
            return;
        }
        if (eventId.equals("keyboard_input"))
        {
            numberField.setText(KeyboardScreen.getInstance().textInput.getText());
        }
    }

    public final void onWidgetEvent(Widget widget, int eventType, int data)
    {
        // Event 10 from the number field opens the keyboard. No event is passed on to super.
        if (widget == numberField && eventType == 10)
        {
            onResult(this, "keyboard");
        }
    }

    protected final void onAttached()
    {
        super.onAttached();
        // Edges and caption are set again on attach, so a change of language or font height since
        // construction is applied.
        layoutMenu();
    }
}
