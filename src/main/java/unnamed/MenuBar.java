/*
 * Bottom bar with a left and a right soft-key button, plus a centre extra button on pointer
 * devices. layoutBar sets the bar's height from the font height, gives each side button a third of
 * the bar's width and mirrors the buttons for RTL languages. The caption setters then resize each
 * button from its text width, with a five-character minimum plus padding, and hide a button whose
 * caption is empty. The key given with a caption is stored as the button's label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import ixribex.microedition.midlet.XmlResourceLoader;

public final class MenuBar extends ScreenWidget
{
    /**
     * Package-visible so that MainScreen can set the listeners; extraButton stays null when
     * pointer events are disabled.
     */
    LabelWidget   rightButton;
    LabelWidget   leftButton;
    LabelWidget   extraButton;

    /**
     * Starts at 0 and grows to half the width of the wider left-button skin; the right button uses
     * the same value.
     */
    private int      buttonPadding;

    public MenuBar()
    {
        setEdgeFlag((byte) 1, Graphics.BOTTOM);

        setBackground("menubar_bg");

        leftButton = new LabelWidget("");
        leftButton.setPrimaryKey("menubar_left");
        leftButton.setHoverKey("menubar_left_push");

        // padding is half of the widest button skin
        if(SkinManager.getResource("menubar_left") != null)
            buttonPadding = Math.max(buttonPadding, SkinManager.getResource("menubar_left").getWidth() / 2);
        if(SkinManager.getResource("menubar_left_push") != null)
            buttonPadding = Math.max(buttonPadding, SkinManager.getResource("menubar_left_push").getWidth() / 2);

        leftButton.setPadding(2, 0, 0, 0);
        leftButton.setAlignment((byte) 1);
        leftButton.setFocusable(false);
        leftButton.setEdgeFlag((byte) 2, Graphics.LEFT);
        leftButton.setTextStyle(StyleRegistry.findTextStyle("menubar"));
        addChild(leftButton);

        rightButton = new LabelWidget("");
        rightButton.setPrimaryKey("menubar_right");
        rightButton.setHoverKey("menubar_right_push");

        rightButton.setPadding(0, 0, 2, 0);
        rightButton.setAlignment((byte) 2);
        rightButton.setFocusable(false);
        rightButton.setEdgeFlag((byte) 0, Graphics.RIGHT);
        rightButton.setTextStyle(StyleRegistry.findTextStyle("menubar"));
        addChild(rightButton);

        if(AppSettings.getInstance().isPointerEnabled())
        {
            extraButton = new LabelWidget("");
            extraButton.setFocusable(false);
            extraButton.setEdgeFlags(Graphics.HCENTER, Graphics.TOP,
                                     Graphics.HCENTER, Graphics.BOTTOM);
            addChild(extraButton);

            extraButton.setVisible(false);
        }
    }

    /**
     * The one-third widths set here last until a caption setter sets the widths from its text.
     * With w=240 each side button gets 80, and the extra button spans 40 on each side of the
     * centre.
     */
    public void layoutBar()
    {
        setEdgeOffsets(0, -AppSettings.getInstance().getFontHeight() + 1, 0, 0);

        int w = getLocalBounds().width;

        leftButton.setEdgeOffset((byte) 2, w / 3);
        rightButton.setEdgeOffset((byte) 0, -w / 3);

        if(AppSettings.getInstance().isPointerEnabled())
        {
            int m = w / 6;
            extraButton.setEdgeOffsets(-m, 0, m, 0);
        }

        rightButton.setReversed(AppSettings.getInstance().isRtl());
        leftButton.setReversed(AppSettings.getInstance().isRtl());
    }

    /**
     * The caption argument is a string key: the translated text is shown, and the key itself is
     * kept as the label.
     */
    public void setLeftCaption(String caption)
    {
        setLeftCaptionWithKey(XmlResourceLoader.getString(caption), caption);
    }

    public void setLeftCaptionWithKey(String caption, String key)
    {
        leftButton.setText(caption);
        leftButton.setLabel(key);

        // Width is the larger of five menubar characters and the caption width, plus padding; with
        // a character width of 6 and a 42-pixel caption this gives 42 plus padding.
        int minWidth = StyleRegistry.findTextStyle("menubar").getFont().getCharWidth() * 5;
        leftButton.setEdgeOffset((byte) 2,
                                 Math.max(minWidth, leftButton.getTextWidth()) + buttonPadding);

        if(caption != null && caption.length() > 0)
            leftButton.setVisible(true);
        else
            leftButton.setVisible(false);
    }

    public void setRightCaption(String caption)
    {
        setRightCaptionWithKey(XmlResourceLoader.getString(caption), caption);
    }

    public void setRightCaptionWithKey(String caption, String key)
    {
        rightButton.setText(caption);
        rightButton.setLabel(key);

        int minWidth = StyleRegistry.findTextStyle("menubar").getFont().getCharWidth() * 5;
        // Offsets here are measured leftward from the right edge, so Math.min of the negatives
        // picks the larger width.
        rightButton.setEdgeOffset((byte) 0,
                                  Math.min(-minWidth, -rightButton.getTextWidth()) - buttonPadding);

        if(caption != null && caption.length() > 0)
            rightButton.setVisible(true);
        else
            rightButton.setVisible(false);
    }

    /**
     * Has no effect without pointer events. Only "search" and "keyboard" set an icon; any other
     * non-empty value changes only the label and keeps the previous icon.
     */
    public void setExtraAction(String extraIcon)
    {
        if(AppSettings.getInstance().isPointerEnabled())
        {
            if(extraIcon != null && extraIcon.length() > 0)
            {
                extraButton.setVisible(true);

                if(extraIcon.equals("search"))
                {
                    extraButton.setPrimaryIcon(SkinManager.getResource("lens"));
                }
                else if(extraIcon.equals("keyboard"))
                {
                    extraButton.setPrimaryIcon(SkinManager.getResource("keyboard"));
                }

                extraButton.setLabel(extraIcon);
            }
            else
            {
                extraButton.setVisible(false);
            }
        }
    }
}
