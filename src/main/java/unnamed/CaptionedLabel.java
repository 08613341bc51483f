/*
 * Draws a non-focusable text label inside its content box. When scrolling is enabled and the text
 * overflows, it hands painting over to a ScrollAnimator. Every setter and state change goes
 * through refresh, which stops any running scroll and asks for a repaint. The next paintContent
 * therefore lays the text out again and decides afresh whether to scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CaptionedLabel extends MediaWidget {

    String text = null;

    Margins style = new Margins();

    TextAttributes textAlign = TextAttributes.DEFAULT;

    byte anchor = 4;

    private ScrollAnimator scroller = null;

    private boolean scrollable = false;

    public CaptionedLabel() {
        setFocusable(false);
    }

    protected final void onStateChanged() {
        super.onStateChanged();
        refresh();
    }

    protected final void onRelease() {
        super.onRelease();
        refresh();
    }

    public final void setAnchor(byte b) {
        this.anchor = b;
        refresh();
    }

    public final void setStyle(Margins margins) {
        this.style = margins;
        refresh();
    }

    public final void setTextAlign(TextAttributes textAttributes) {
        if (textAttributes != null) {
            this.textAlign = textAttributes;
            refresh();
        }
    }

    public final void setText(String str) {
        // An equal non-null text returns early so a running scroll is not restarted; null is
        // always stored and refreshed.
        if (str != null && str.equals(this.text)) {
            return;
        }
        this.text = str;
        refresh();
    }

    /**
     * Stopping the scroller here is what makes paintContent fall back to static layout on the next
     * paint.
     */
    private void refresh() {
        if (this.scroller != null) {
            this.scroller.stop();
        }
        requestRepaint();
    }

    /**
     * Turning scrolling off keeps the existing animator: paintContent checks the flag before
     * starting it, but still paints it while it runs.
     */
    public final void setScrollable(boolean z) {
        this.scrollable = z;
        if (this.scrollable && this.scroller == null) {
            this.scroller = new ScrollAnimator((byte) 2);
        }
    }

    protected final void paintContent(Graphics graphics, Point point) {
        super.paintContent(graphics, point);
        if (this.text != null && this.text.length() > 0) {
            Rect contentBounds = getContentBounds();
            contentBounds.translate(point);
            // While the scroller runs it owns the whole content box; otherwise the text is laid
            // out statically and then checked for overflow. The scroller is never null when
            // scrollable is true, because setScrollable creates it.
            if (this.scroller == null || !this.scroller.isRunning()) {
                TextLayout layout = TextLayout.buildTextInRect(graphics, this.text, contentBounds, this.style, this.anchor, this.textAlign);
                if (this.scrollable && layout != null) {
                    // Text too wide for one line scrolls horizontally, text too tall scrolls vertically
                    if (!this.style.fixed && layout.getBounds().width > contentBounds.width) {
                        TextLayout lineLayout = TextLayout.createLayout(this.text, contentBounds.width, (byte) 0, layout.isReversed() ? (byte) 2 : 1, this.textAlign, false);
                        int bottom = contentBounds.getBottom();
                        // y moves down by half the spare height (10 for a 40-pixel box and a
                        // 20-pixel line), and height is recomputed from the saved bottom so the
                        // box still ends where it did.
                        contentBounds.y += (contentBounds.height - lineLayout.getBounds().height) >> 1;
                        contentBounds.height = (bottom - contentBounds.y) + 1;
                        // Returns at once so the vertical check below does not also start the
                        // scroller on the taller multi-line layout.
                        this.scroller.start(getRootViewport(), lineLayout, contentBounds, lineLayout.isReversed() ? (byte) 4 : 1);
                        return;
                    }
                    if (layout.getBounds().height > contentBounds.height) {
                        this.scroller.start(getRootViewport(), layout, contentBounds, (byte) 2);
                    }
                }
            } else {
                this.scroller.paintScroll(graphics);
            }
        }
    }
}
