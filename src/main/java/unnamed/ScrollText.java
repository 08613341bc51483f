/*
 * Paints its text clipped to its content bounds, with the character at highlightIndex coloured
 * light blue. setText resets the highlight to the first character without repainting;
 * setHighlightIndex moves it and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText extends Widget {
    private boolean rightToLeft;
    private byte style;
    private int highlightIndex;
    private String text;
    private TextAttributes font;

    public ScrollText() {
        this(TextAttributes.DEFAULT);
    }

    public ScrollText(TextAttributes font) {
        this.font = font;
        this.style = 4;
        // With null text, paintContent draws nothing beyond the base widget.
        this.setText(null);
    }

    protected final void paintContent(Graphics gfx, Point screenPos) {
        super.paintContent(gfx, screenPos);
        if (this.text != null) {

            // The current clip is saved because clipRect only narrows it; restoring it at the end
            // keeps the narrowed clip from reaching later painting.
            int cX = gfx.getClipX();
            int cY = gfx.getClipY();
            int cW = gfx.getClipWidth();
            int cH = gfx.getClipHeight();
            Rect contentBounds = this.getContentBounds();
            contentBounds.translate(screenPos);
            gfx.clipRect(contentBounds.x, contentBounds.y, contentBounds.width, contentBounds.height);

            // Direction is 2 (right to left) when rightToLeft is set and 1 otherwise.
            TextLayout textLayout = TextLayout.createLayout(this.text, contentBounds.width, this.rightToLeft ? (byte) 2 : (byte) 1, this.style, this.font, false);

            // A fresh span list is built on every paint, so a moved highlight leaves no trace of
            // the old one.
            SpanList sl = new SpanList();

            sl.addSpan(this.text.length(), this.font.foreground, this.font.background);

            // The whole text is one span in the font colour. The character at highlightIndex is then
            // recoloured light blue as a highlight.
            sl.replaceRange(this.highlightIndex, this.highlightIndex + 1, this.font.foreground, Colors.colorLightBlue);

            textLayout.paintWithSpans(gfx, contentBounds.getTopLeft(), sl);

            gfx.setClip(cX, cY, cW, cH);
        }
    }

    public final void setStyle(boolean rightToLeft, byte st) {
        this.rightToLeft = rightToLeft;
        this.style = st;
    }

    public final void setText(String text) {
        this.highlightIndex = 0;
        this.text = text;
    }

    public final void setHighlightIndex(int offset) {
        this.highlightIndex = offset;
        this.requestRepaint();
    }
}
