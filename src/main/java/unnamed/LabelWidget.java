/*
 * A widget that paints a text label over at most one state image and, when clicked, reports its
 * label string to a ValueListener. A press starts the shared MediaWidget player, a release
 * repaints while this widget owns input, and a click notifies the listener after the base
 * handling. Each image lives in an ImageSlot that its setter creates on first use, from either a
 * Renderable or a string key; later calls update that same slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelWidget extends MediaWidget {
    private byte textAlignment;
    private ImageSlot primaryImage;
    private ImageSlot hoverImage;
    private ImageSlot focusImage;
    private ImageSlot pressedImage;
    ValueListener listener;
    String label;
    private String text;
    private TextAttributes textStyle;
    private boolean autoWidth = true;

    public LabelWidget(String text) {
        this.text = text;
        this.textAlignment = 4;
        this.hoverImage = this.primaryImage = this.focusImage = this.pressedImage = null;
        this.textStyle = TextAttributes.DEFAULT;
        this.setFocusable(true);
    }

    /**
     * paintContent translates the returned rectangle in place, so an override of this method or of
     * getTextBounds should return a rectangle it does not keep.
     */
    protected Rect getOuterBounds() {
        return this.getLocalBounds();
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Adds the right padding to the maximum width of the text laid out in the current text-bounds
     * width, but only when auto width is on; an icon-only label reports just its padding. For
     * example, padding 4 and text 60 wide give 64.
     */
    public final int getTextWidth() {
        int width = this.getPadding().right();
        if (this.isAutoWidth()) {
            width += TextLayout.createLayoutWithStyle(this.text, this.getTextBounds().width, this.isReversed(), this.textAlignment, this.textStyle, false).getMaxSize().width;
        }
        return width;
    }

    protected Rect getTextBounds() {
        return this.getContentBounds();
    }

    public final boolean isAutoWidth() {
        return this.autoWidth;
    }

    // An icon-only button is sized without its text
    public final void setIconOnly(boolean iconOnly) {
        this.autoWidth = !iconOnly;
    }

    public boolean isPressed() {
        return false;
    }

    /**
     * At most one image is painted. Pressed comes first, only when isPressed is true, which this
     * class never returns. Focus comes next while this widget owns input, then primary. Text is
     * drawn last, over the image.
     */
    protected final void paintContent(Graphics graphics, Point screenPos) {
        super.paintContent(graphics, screenPos);
        Rect imageBounds = this.getOuterBounds();
        imageBounds.translate(screenPos);
        if (this.isPressed() && this.pressedImage != null) {
            this.pressedImage.paint(graphics, imageBounds);
        } else if (this.isInputOwner() && this.focusImage != null) {
            this.focusImage.paint(graphics, imageBounds);
        } else if (this.primaryImage != null) {
            this.primaryImage.paint(graphics, imageBounds);
        }

        Rect textBounds = this.getTextBounds();
        textBounds.translate(screenPos);
        TextLayout.buildTextWithFlag(graphics, this.text, textBounds, this.isReversed(), this.textAlignment, this.textStyle, false, 2);
    }

    /**
     * The base onPress is empty, so the effect here is the media start, which does nothing without
     * a display or a loaded player.
     */
    public final void onPress(int pressX, int pressY) {
        super.onPress(pressX, pressY);
        MediaWidget.startMedia();
    }

    public final void onRelease(int releaseX, int releaseY) {
        super.onRelease(releaseX, releaseY);
        if (this.isInputOwner()) {
            this.requestRepaint();
        }

    }

    public void onClick(int clickX, int clickY, int keyCode) {
        super.onClick(clickX, clickY, keyCode);
        this.notifyListener();
    }

    /**
     * Sends nothing unless both a listener and a label are set; the value reported is the label,
     * not the displayed text.
     */
    protected final void notifyListener() {
        if (this.listener != null && this.label != null) {
            this.listener.onResult(this, this.label);
        }

    }

    public final void setAlignment(byte newAlignment) {
        this.textAlignment = newAlignment;
        this.requestRepaint();
    }

    public final void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * The label is a value apart from the displayed text and is read only by getLabel and
     * notifyListener.
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * An existing slot is kept and receives the Renderable through setFallbackImage; only the
     * first call creates a slot.
     */
    public final void setPrimaryIcon(Renderable image) {
        if (this.primaryImage == null) {
            this.primaryImage = new ImageSlot(image);
        } else {
            this.primaryImage.setFallbackImage(image);
        }

    }

    public final void setPrimaryKey(String text) {
        if (this.primaryImage == null) {
            this.primaryImage = new ImageSlot(text);
        } else {
            this.primaryImage.setImageKey(text);
        }

    }

    /**
     * setHoverIcon and setHoverKey fill the image painted while this widget owns input.
     */
    public final void setHoverIcon(Renderable image) {
        if (this.focusImage == null) {
            this.focusImage = new ImageSlot(image);
        } else {
            this.focusImage.setFallbackImage(image);
        }

    }

    public final void setHoverKey(String text) {
        if (this.focusImage == null) {
            this.focusImage = new ImageSlot(text);
        } else {
            this.focusImage.setImageKey(text);
        }

    }

    public final void setPressedKey(String text) {
        if (this.pressedImage == null) {
            this.pressedImage = new ImageSlot(text);
        } else {
            this.pressedImage.setImageKey(text);
        }

    }

    /**
     * Unlike setText and setAlignment, this requests no repaint, so the new style shows at the
     * next paint.
     */
    public final void setTextStyle(TextAttributes textStyle) {
        this.textStyle = textStyle;
    }

    public final void setText(String text) {
        this.text = text;
        this.requestRepaint();
    }
}
