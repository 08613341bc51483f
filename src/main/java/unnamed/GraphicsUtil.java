/*
 * Static helpers that share extra space among layout rectangles by an align code, and drawing
 * helpers over a MIDP Graphics that set colour and stroke, draw, then restore the earlier values.
 * Align codes act alike in all the space helpers: 1 and unknown codes leave rects alone, 4 shifts
 * by half the extra, 2 shifts by all of it, 16 grows rects to absorb it, and 8 shifts a single
 * rect by the whole extra but spreads it as gaps between several. The Size forms work on x and
 * width, the Offset forms on y and height. A negative extra or a null target changes nothing.
 * drawLine, drawRectBorder, drawRoundRectBorder, fillRect, fillBounds and fillRoundBounds draw
 * nothing when the colour is 0xFFFFFF.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {

    /**
     * These four fields describe a span of text and are set only by the five-argument constructor;
     * the no-argument constructor leaves them at their defaults.
     */
    int textStart;
    boolean hasFootnotes;
    int entryIndex;
    int textLength;

    public GraphicsUtil(BookIndex index, int textStart, int textLength, int entryIndex, boolean hasFootnotes) {
        this.textStart = textStart;
        this.textLength = textLength;
        this.entryIndex = entryIndex;
        this.hasFootnotes = hasFootnotes;
    }

    public final boolean isBlank() {
        return this.textLength == 0;
    }

    public GraphicsUtil() {

    }


    /**
     * With align 4 the shift is size >> 1, so a size of 7 moves the rect right by 3 and the odd
     * pixel is dropped.
     */
    public static void applySize(Rect ref, int size, byte align) {
        if (ref == null || size < 0) {
            return;
        }
        switch (align) {
            case 4: {
                ref.translate(size >> 1, 0);
            }
            break;
            case 2: {
                ref.translate(size, 0);
            }
            break;
            case 16: {
                ref.adjust(0, 0, size, 0);
            }
            break;
            case 8: {
                ref.translate(size, 0);
            }
            break;
            case 1:
            default: {
                // UnChanged
            }
        }
    }

    /**
     * The single-rect form of applySizeToAll, for the rect at position among weight rects. Align
     * 16 divides by weight, which must be nonzero, or an ArithmeticException is thrown.
     */
    public static void applyWeightedSize(Rect ref, int weight, int position, int length, byte align) {
        if (ref == null || length < 0) {
            return;
        }
        switch (align) {
            case 4: {
                ref.translate(length >> 1, 0);
            }
            break;
            case 2: {
                ref.translate(length, 0);
            }
            break;
            case 16: {
                // Splits length into weight shares, the first length % weight of them one pixel
                // larger, and places this rect after the shares before it. Example: length 10 over
                // weight 4 gives widths 3, 3, 2, 2 at offsets 0, 3, 6, 8, the same as
                // applySizeToAll.
                int adjustment = length % weight;
                int nextWeight = ((length / weight + (position < adjustment ? 1 : 0)));
                ref.adjust(0, 0, nextWeight, 0);
                ref.translate(((length / weight) * position) + (adjustment >= position ? position : adjustment), 0);
            }
            break;
            case 8: {
                // A lone rect has no gap to take, so nothing moves; otherwise the offset follows
                // the gap rule in applySizeToAll case 8.
                if (weight > 1) {
                    ref.translate(((length / (weight - 1)) * position) + Math.min(position, length % (weight - 1)), 0);
                }
            }
            break;
            case 1:
            default: {
                // UnChanged
            }
        }
    }

    /**
     * The extra size is shared across the rects of refs in order. For align 16 refs must be
     * nonempty, since size is divided by its count.
     */
    public static void applySizeToAll(Vector refs, int size, byte align) {
        if (refs == null || size < 0) {
            return;
        }
        int weight = refs.size();
        switch (align) {
            case 4: {
                for (int i = 0; i < weight; i++) {
                    ((Rect) refs.elementAt(i)).translate(size >> 1, 0);
                }
            }
            break;
            case 2: {
                for (int i = 0; i < weight; i++) {
                    ((Rect) refs.elementAt(i)).translate(size, 0);
                }
            }
            break;
            case 16: {
                // Each rect grows by size / n, the first size % n of them by one more, and is
                // moved right by the total growth of the rects before it. Example: 10 over 4 rects
                // gives widths 3, 3, 2, 2 at shifts 0, 3, 6, 8.
                int extra = weight;
                int sum = 0;
                int adjustment = size / weight;
                int position = size % weight;
                for (int i = 0; i < extra; i++) {
                    Rect rect = (Rect) refs.elementAt(i);
                    int next = position > 0 ? 1 : 0;
                    rect.adjust(0, 0, adjustment + next, 0);
                    rect.translate(sum, 0);
                    position = Math.max(0, position - 1);
                    sum += adjustment + next;
                }
            }
            break;
            // Pushes the rects apart, with the first fixed at 0. Each gap is size/(n-1), and the
            // first size%(n-1) gaps get one more pixel. Example: 10 over 4 rects gives offsets 0,
            // 4, 7, 10, and 11 over 4 gives 0, 4, 8, 11.
            case 8: {
                if (weight > 1) {
                    int length = size / (weight - 1);
                    int extra = size % (weight - 1);
                    int offset = 0;
                    for (int i = 0; i < weight; i++) {
                        ((Rect) refs.elementAt(i)).translate(offset, 0);
                        offset += length + (extra > 0 ? 1 : 0);
                        extra = Math.max(0, extra - 1);
                    }
                }
            }
            break;
            case 1:
            default: {
                // UnChanged
            }
        }
    }

    /**
     * Vertical counterpart of applySizeToAll. Align 4 and 2 move every rect down by half or all of
     * offset, 16 grows heights and pushes each rect down by the growth above it, and 8 spreads
     * offset as gaps. Align 16 needs a nonempty vector, since offset is divided by its count.
     */
    public static void applyOffsetToAll(Vector refs, int offset, byte align) {
        if (refs == null || offset < 0) {
            return;
        }
        int weight = refs.size();
        switch (align) {
            case 4: {
                for (int i = 0; i < weight; i++) {
                    ((Rect) refs.elementAt(i)).translate(0, offset >> 1);
                }
            }
            break;
            case 2: {
                for (int i = 0; i < weight; i++) {
                    ((Rect) refs.elementAt(i)).translate(0, offset);
                }
            }
            break;
            case 16: {
                // Example: offset 5 over 2 rects adds 3 and 2 to the heights and moves the second
                // rect down by 3.
                int extra = weight;
                int count = 0;
                int adjustment = offset / weight;
                int position = offset % weight;
                for (int i = 0; i < extra; i++) {
                    Rect rect = (Rect) refs.elementAt(i);
                    int next = position > 0 ? 1 : 0;
                    rect.adjust(0, 0, 0, adjustment + next);
                    rect.translate(0, count);
                    position = Math.max(0, position - 1);
                    count += adjustment + next;
                }
            }
            break;
            case 8: {
                if (weight > 1) {
                    // Same gap rule as applySizeToAll case 8, applied to y: offset 10 over 4 rects
                    // moves them down by 0, 4, 7 and 10.
                    int gap = offset / (weight - 1);
                    int extra = offset % (weight - 1);
                    int shift = 0;
                    for (int i = 0; i < weight; i++) {
                        ((Rect) refs.elementAt(i)).translate(0, shift);
                        shift += gap + (extra > 0 ? 1 : 0);
                        extra = Math.max(0, extra - 1);
                    }
                }
            }
            break;
            case 1:
            default: {
                // UnChanged
            }
        }
    }

    /**
     * Vertical counterpart of applySize: align 16 adds offset to the height, and 2 and 8 both move
     * the rect down by the whole offset.
     */
    public static void applyOffset(Rect ref, int offset, byte align) {
        if (ref == null || offset < 0) {
            return;
        }
        switch (align) {
            case 4: {
                ref.translate(0, offset >> 1);
            }
            break;
            case 2: {
                ref.translate(0, offset);
            }
            break;
            case 16: {
                ref.adjust(0, 0, 0, offset);
            }
            break;
            case 8: {
                ref.translate(0, offset);
            }
            break;
            case 1:
            default: {
                // UnChanged
            }
        }
    }

    /**
     * Keeps 1 and 2 and maps every other code, including 8 and 16, to 4.
     */
    public static byte normalizeAlign(byte align) {
        switch (align) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 4;
        }
    }

    /**
     * The background fill of ref comes first, so it is painted even when image is null, in which
     * case null is returned. The image is placed within ref by Rect.align using flags and drawn
     * inside the intersection of the current clip and ref. The earlier clip is then restored, and
     * the aligned bounds are returned.
     */
    public static Rect drawImageIn(Graphics g, Image image, Rect ref, int color, int flags) {
        GraphicsUtil.fillBounds(g, ref, color);
        if (image == null) {
            return null;
        }
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        Rect bounds = Rect.align(ref, new Size(image.getWidth(), image.getHeight()), flags);
        g.clipRect(ref.x, ref.y, ref.width, ref.height);
        g.drawImage(image, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
        g.setClip(x, y, w, h);
        return bounds;
    }

    /**
     * Colour and stroke style are put back afterwards, so the caller's Graphics state is
     * unchanged.
     */
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color, int style) {
        if (color == 0xFFFFFF) return;
        int old = g.getColor();
        g.setColor(color);
        int oldStyle = g.getStrokeStyle();
        g.setStrokeStyle(style);
        g.drawLine(x1, y1, x2, y2);
        g.setStrokeStyle(oldStyle);
        g.setColor(old);
    }

    public static void drawRectBorder(Graphics g, Rect ref, int color, int style) {
        int x = ref.x;
        int y = ref.y;
        int w = ref.width;
        int h = ref.height;
        if (color == 0xFFFFFF) return;
        int old = g.getColor();
        g.setColor(color);
        int oldStyle = g.getStrokeStyle();
        g.setStrokeStyle(style);
        // MIDP drawRect covers width + 1 by height + 1 pixels, so one is taken off each dimension
        // to keep the outline inside ref.
        g.drawRect(x, y, w - 1, h - 1);
        g.setStrokeStyle(oldStyle);
        g.setColor(old);
    }

    public static void drawRoundRectBorder(Graphics g, Rect ref, int arcW, int arcH, int color, int style) {
        GraphicsUtil.drawRoundRectBorder(g, ref.x, ref.y, ref.width, ref.height, arcW, arcH, color, style);
    }

    public static void drawRoundRectBorder(Graphics g, int x, int y, int w, int h, int aw, int ah, int color, int style) {
        if (color == 0xFFFFFF) return;
        int old = g.getColor();
        g.setColor(color);
        int oldStyle = g.getStrokeStyle();
        g.setStrokeStyle(style);
        // As in drawRectBorder, one is taken from width and height so the outline stays within the
        // w by h box.
        g.drawRoundRect(x, y, w - 1, h - 1, aw, ah);
        g.setStrokeStyle(oldStyle);
        g.setColor(old);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        if (color == 0xFFFFFF) return;
        int old = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(old);
    }

    public static void fillBounds(Graphics g, Rect ref, int color) {
        GraphicsUtil.fillRect(g, ref.x, ref.y, ref.width, ref.height, color);
    }

    /**
     * Fills, unlike outlines, use the full width and height, since MIDP fill calls cover exactly w
     * by h pixels.
     */
    public static void fillRoundBounds(Graphics g, Rect ref, int arcW, int arcH, int color) {
        int x = ref.x;
        int y = ref.y;
        int w = ref.width;
        int h = ref.height;
        int aw = arcW;
        int ah = arcH;
        int c = color;
        if (c == 0xFFFFFF) return;
        int o = g.getColor();
        g.setColor(c);
        g.fillRoundRect(x, y, w, h, aw, ah);
        g.setColor(o);
    }

    /**
     * Paints a progress bar as one-pixel lines across ref, stepping along the bar from the edge
     * chosen by direction: 4 from the left, 1 from the right, 2 from the bottom, 8 from the top,
     * and 10 from the centre line outward both ways. begin and end are percentages of the bar
     * length. Lines between them blend active into idle; lines before begin (active) and from end
     * on (idle) are drawn only when fast is set.
     */
    public static void fillProgress(Graphics g, Rect ref, int active, int idle,
                                    int begin, int end, byte direction, boolean fast) {
        if (begin == end) {
            return;
        }
        int length = 0;
        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;
        int dx = 0;
        int dy = 0;
        boolean reverse = false;
        // calc values
        switch (direction) {
            case 4: {
                x1 = ref.x;
                y1 = ref.y;
                x2 = ref.x;
                y2 = ref.getBottom();
                length = ref.width;
                dx = 1;
                break;
            }
            case 1: {
                x1 = ref.getRight();
                y1 = ref.y;
                x2 = ref.getRight();
                y2 = ref.getBottom();
                length = ref.width;
                dx = -1;
                break;
            }
            case 2: {
                x1 = ref.x;
                y1 = ref.getBottom();
                x2 = ref.getRight();
                y2 = ref.getBottom();
                length = ref.height;
                dy = -1;
                break;
            }
            case 8: {
                x1 = ref.x;
                y1 = ref.y;
                x2 = ref.getRight();
                y2 = ref.y;
                length = ref.height;
                dy = 1;
                break;
            }
            case 10: {
                x1 = ref.x;
                y1 = ref.getCenterY(false);
                x2 = ref.getRight();
                y2 = ref.getCenterY(false);
                length = ref.getSize().getHalfHeight(true);
                dy = -1;
                reverse = true;
            }
        }
        // An unknown direction, or a zero length along the bar, leaves length at 0 and nothing is
        // drawn.
        if (length == 0) {
            return;
        }
        int offset1 = (begin * length) / 100;
        int offset2 = (end * length) / 100;
        int offset3 = (offset2 - offset1);
        do {
            for (int i = 0; i < length; i++) {
                int offX = i * dx;
                int offY = i * dy;
                if (i < offset1) {
                    if (fast) {
                        GraphicsUtil.drawLine(g, x1 + offX, y1 + offY, x2 + offX, y2 + offY, active, 0);
                    }
                    continue;
                }
                if (i >= offset2) {
                    if (fast) {
                        GraphicsUtil.drawLine(g, x1 + offX, y1 + offY, x2 + offX, y2 + offY, idle, 0);
                    }
                    continue;
                }
                GraphicsUtil.drawLine(g, x1 + offX, y1 + offY, x2 + offX, y2 + offY,
                        Colors.blend(active, idle, offset2 - i, offset3), 0);
            }
            // Direction 10 runs the loop a second time with the step reversed, painting downward
            // from the centre the same profile it just painted upward.
            if (reverse) {
                reverse = false;
                dx = -dx;
                dy = -dy;
            } else {
                break;
            }
        } while (true);
    }

    public static Rect getClipBounds(Graphics g) {
        return new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }

    public static void clipTo(Graphics g, Rect ref) {
        g.clipRect(ref.x, ref.y, ref.width, ref.height);
    }

    /**
     * Unlike clipTo, which intersects with the current clip, this replaces the clip outright.
     */
    public static void setClipTo(Graphics g, Rect ref) {
        g.setClip(ref.x, ref.y, ref.width, ref.height);
    }


}
