/*
 * Draws a titled, rounded gray border around its children and coordinates their ToggleItem
 * children. addChild subscribes the group to each toggle. onWidgetEvent reacts to event 7 from a
 * toggle by collapsing every toggle and expanding the sender. paintContent draws the border with a
 * gap for the title, then lets WidgetGroup paint the children.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class GroupBox extends WidgetGroup implements ElementVisitor {

    private String title;

    private TextAttributes alignment = TextAttributes.DEFAULT;

    public final void addChild(Widget widget) {
        ToggleItem selected;
        super.addChild(widget);
        if (widget instanceof ToggleItem) {
            widget.addListener(this);
            // The search runs after super.addChild, so the new toggle itself counts; if it or any
            // earlier toggle is already expanded, nothing is changed.
            Enumeration children = getChildren();
            while (true) {
                if (!children.hasMoreElements()) {
                    selected = null;
                    break;
                }
                Widget child = (Widget) children.nextElement();
                if ((child instanceof ToggleItem) && ((ToggleItem) child).expanded) {
                    selected = (ToggleItem) child;
                    break;
                }
            }
            // The first toggle added to the group starts expanded
            if (selected == null) {
                ((ToggleItem) widget).setExpanded(true);
            }
        }
    }

    public final void onWidgetEvent(Widget widget, int eventType, int data) {
        // Events whose widget and type the registry holds are dropped here, before any handling or
        // forwarding to the superclass.
        if (WidgetRegistry.getInstance().containsEntry(widget, eventType)) {
            return;
        }
        switch (eventType) {
            case 7:
                if (widget instanceof ToggleItem && widget.parent == this) {
                    // The sender stays registered in WidgetRegistry while the toggles are
                    // collapsed and it is expanded, and is removed only afterwards, before the
                    // group reports event 7 itself.
                    WidgetRegistry.getInstance().register(widget, -1);
                    Enumeration children = getChildren();
                    while (children.hasMoreElements()) {
                        Widget child = (Widget) children.nextElement();
                        if (child instanceof ToggleItem) {
                            ((ToggleItem) child).setExpanded(false);
                        }
                    }
                    ((ToggleItem) widget).setExpanded(true);
                    WidgetRegistry.getInstance().unregister(widget);
                    fireEvent(7);
                }
                break;
            default:
                break;
        }
        // Every event not dropped above, including event 7, still reaches WidgetGroup.
        super.onWidgetEvent(widget, eventType, data);
    }

    protected final void paintContent(Graphics graphics, Point point) {
        Rect clipBounds = GraphicsUtil.getClipBounds(graphics);
        Rect contentBounds = getContentBounds();
        contentBounds.translate(point);
        GraphicsUtil.clipTo(graphics, contentBounds);
        Rect rect = new Rect(contentBounds);
        rect.shrink(10, 0, 10, 0);
        // The title is measured with buildText in the content box inset by 10 pixels on two sides.
        // It is then placed at the top, on the left, or on the right when reversed (Graphics.TOP
        // with LEFT or RIGHT). expand adds 4 pixels of space around it.
        Rect align = Rect.align(rect, TextLayout.buildText(graphics, this.title, rect, isReversed() ? (byte) 2 : 1, this.alignment, false, 16).getMaxSize(), (isReversed() ? 8 : 4) | 16);
        align.expand(4, 0);
        // Moves the border's top edge by half the title font height so the line runs through the
        // title rather than above it.
        contentBounds.shrink(0, this.alignment.getFont().getHeight() / 2, 0, 0);
        // The border is drawn in four clipped passes so it leaves a gap behind the title
        GraphicsUtil.setClipTo(graphics, clipBounds);
        graphics.clipRect(contentBounds.x, contentBounds.y, contentBounds.width, (align.y - contentBounds.y) + 1);
        GraphicsUtil.drawRoundRectBorder(graphics, contentBounds, 8, 8, Colors.colorGray, 0);
        GraphicsUtil.setClipTo(graphics, clipBounds);
        graphics.clipRect(contentBounds.x, align.getBottom(), contentBounds.width, (contentBounds.getBottom() - align.getBottom()) + 1);
        GraphicsUtil.drawRoundRectBorder(graphics, contentBounds, 8, 8, Colors.colorGray, 0);
        GraphicsUtil.setClipTo(graphics, clipBounds);
        graphics.clipRect(contentBounds.x, contentBounds.y, (align.x - contentBounds.x) + 1, contentBounds.height);
        GraphicsUtil.drawRoundRectBorder(graphics, contentBounds, 8, 8, Colors.colorGray, 0);
        GraphicsUtil.setClipTo(graphics, clipBounds);
        graphics.clipRect(align.getRight(), contentBounds.y, (contentBounds.getRight() - align.getRight()) + 1, contentBounds.height);
        GraphicsUtil.drawRoundRectBorder(graphics, contentBounds, 8, 8, Colors.colorGray, 0);
        // Restoring the caller's clip before painting children undoes the clip set at the start of
        // this method.
        GraphicsUtil.setClipTo(graphics, clipBounds);
        super.paintContent(graphics, point);
    }

    public final void setAlignment(TextAttributes textAttributes) {
        this.alignment = textAttributes;
        requestRepaint();
    }

    public final void setTitle(String str) {
        this.title = str;
        requestRepaint();
    }
}
