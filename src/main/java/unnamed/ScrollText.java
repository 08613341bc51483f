package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText extends Widget {
    private boolean centered;
    private byte style;
    private int scrollOffset;
    private String text;
    private TextAttributes font;

    public ScrollText() {
        this(TextAttributes.DEFAULT);
    }

    public ScrollText(TextAttributes font) {
        this.font = font;
        // Default style 4 is passed to the text layout.
        this.style = 4;
        this.setText3((String) null);
    }

    protected final void paintContent(Graphics gfx, Point screenPos) {
        super.paintContent(gfx, screenPos);
        if (this.text != null) {

            // The clip is saved here and restored at the end, so narrowing it to the content
            // bounds does not affect later painting.
            int cX = gfx.getClipX();
            int cY = gfx.getClipY();
            int cW = gfx.getClipWidth();
            int cH = gfx.getClipHeight();
            Rect contentBounds = this.getContentBounds();
            contentBounds.translate(screenPos);
            gfx.clipRect(contentBounds.x, contentBounds.y, contentBounds.width, contentBounds.height);

            // Direction is 2 (right to left) when centered is set and 1 otherwise.
            TextLayout textLayout = TextLayout.createLayout(this.text, contentBounds.width, this.centered ? (byte) 2 : (byte) 1, this.style, this.font, false);

            SpanList sl = new SpanList();

            sl.addSpan(this.text.length(), this.font.foreground, this.font.background);

            // The whole text is one span in the font colour. The character at scrollOffset is then
            // recoloured light blue as a highlight.
            sl.replaceRange(this.scrollOffset, this.scrollOffset + 1, this.font.foreground, Colors.colorLightBlue);

            textLayout.paintWithSpans(gfx, contentBounds.getTopLeft(), sl);

            gfx.setClip(cX, cY, cW, cH);
        }
    }

    public final void setStyle(boolean centered, byte st) {
        this.centered = centered;
        this.style = st;
    }

    public final void setText3(String text) {
        // A new text restarts the highlight at its first character.
        this.scrollOffset = 0;
        this.text = text;
    }

    public final void setScrollOffset(int offset) {
        this.scrollOffset = offset;
        this.revalidate();
    }
}
