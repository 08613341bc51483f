/*
 * Holds child widgets in a Vector, scrolls them as one pane and keeps track of a single focused
 * child. focused is always a direct child (or null), and getSelected descends through nested
 * SelectionHandlers to the innermost selected widget. UP and DOWN keys move focus through
 * ensureSelection and scroll the new focus into view. Painting clips to the content bounds and
 * draws the visible children that overlap them. Hit testing checks the children from last to
 * first. onRelease and onShowOverlay are passed down to every child.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class WidgetGroup extends ScrollPane implements SelectionHandler, PointerListener {

    /**
     * Every assignment in this class stores either a direct child or, through acceptFocus, the
     * direct child above the requested widget.
     */
    private Widget focused;
    private Vector children;

    public WidgetGroup() {
        // The group itself never takes focus; canFocus instead reports whether some child can.
        setFocusable(false);
        this.children = new Vector();
        this.focused = null;
    }

    public void addChild(Widget widget) {
        this.children.addElement(widget);
        widget.parent = this;
        widget.refresh(true);
        // The first child that can take focus becomes focused when nothing is selected, since
        // acceptFocus refuses widgets that cannot take focus.
        if (getSelected() == null) {
            acceptFocus(widget);
        }
        requestRepaint();
    }

    protected void onStateChanged() {
        super.onStateChanged();
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            Widget widget = (Widget) viewIter.nextElement();
            widget.refresh(true);
        }
        ensureVisible();
    }

    /**
     * Gives the scrollable extent: the content bounds joined with every child's clip bounds, taken
     * after a layout refresh so the sizes are current.
     */
    public final Size getViewport() {
        refresh(false);
        Rect bounds = getContentBounds();
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            Widget widget = (Widget) viewIter.nextElement();
            bounds.union(widget.getClipBounds());
        }
        return bounds.getSize();
    }

    public final boolean ensureSelection(boolean forward, boolean recurse) {
        Widget currentWidget = this.focused;
        // indexOf gives -1 with no focus, so a forward search then starts at child 0.
        int index = this.children.indexOf(currentWidget);
        Widget widget = childAt(index);
        // A focused child that is a SelectionHandler first gets the chance to move focus inside
        // itself, and it is asked without wrapping.
        if (widget instanceof SelectionHandler) {
            SelectionHandler handler = (SelectionHandler) widget;
            if (handler.ensureSelection(forward, false)) {
                this.focused = widget;
                return true;
            }
        }
        if (forward) {
            index++;
            // Without recurse the index never changes inside the loop, so only the neighbouring
            // child is checked. With recurse and three children focused at 0, children 1, 2 and 0
            // are tried, and the loop stops on returning to 1.
            int limit = index;
            do {
                widget = childAt(index);
                if ((widget instanceof Holdable) && widget.canFocus()) {
                    this.focused = widget;
                    return true;
                }
                if (recurse) {
                    index++;
                    if (index >= this.children.size()) {
                        index = 0;
                    }
                }
            } while (index < this.children.size() && index != limit);
        } else {
            // Backwards from child 0 the start is -1, which childAt maps to null. With recurse the
            // index wraps to the last child.
            index--;
            int limit = index;
            do {
                widget = childAt(index);
                if ((widget instanceof Holdable) && widget.canFocus()) {
                    this.focused = widget;
                    return true;
                }
                if (recurse) {
                    index--;
                    if (index < 0) {
                        index = this.children.size() - 1;
                    }
                }
            } while (index >= 0 && index != limit);
        }
        return false;
    }

    public final Widget getSelected() {
        if (this.focused != null) {
            if (this.focused instanceof SelectionHandler) {
                SelectionHandler focused = (SelectionHandler) this.focused;
                return focused.getSelected();
            }
            return this.focused;
        }
        return null;
    }

    /**
     * Any index outside the list, such as the -1 used when nothing is focused, yields null.
     */
    private Widget childAt(int i) {
        if (!Span.inRange(i, 0, this.children.size() - 1)) {
            return null;
        }
        return (Widget) this.children.elementAt(i);
    }

    public final Widget hitTest(int x, int y) {
        // Children are tried from last to first, so later children take the hit over earlier ones.
        // A child hit that is not a PointerListener is skipped, and the point then falls to the
        // group itself.
        if (super.hitTest(x, y) != null) {
            for (int i = this.children.size() - 1; i >= 0; i--) {
                Widget child = childAt(i);
                if (child != null) {
                    Rect viewportBounds = child.getClipBounds();
                    Widget hit = child.hitTest(x - viewportBounds.x, y - viewportBounds.y);
                    if ((hit != null) && (hit instanceof PointerListener)) {
                        return hit;
                    }
                }
            }
            return this;
        }
        return null;
    }

    protected void onRelease() {
        super.onRelease();
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            Widget widget = (Widget) viewIter.nextElement();
            widget.onRelease();
        }
    }

    /**
     * False when the group is suppressed or has no child that can take focus; an empty group is
     * never focusable.
     */
    public final boolean canFocus() {
        if (isUnsuppressed()) {
            Enumeration viewIter = this.children.elements();
            while (viewIter.hasMoreElements()) {
                Widget screen = (Widget) viewIter.nextElement();
                if (screen.canFocus()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int getChildCount() {
        return this.children.size();
    }

    public final Enumeration getChildren() {
        return this.children.elements();
    }

    public boolean handleKeyPress(int keyCode) {
        switch (keyCode) {
            // UP moves focus backwards and DOWN forwards, without wrapping at either end. Any
            // other key, or a move that fails, goes to super and returns false.
            case Canvas.UP:
                if (ensureSelection(false, false)) {
                    if (this.focused != null) {
                        scrollIntoView(this.focused.getClipBounds(), (byte) 2, true);
                    }
                    PointerDispatcher.refreshFocus();
                    return true;
                }
                break;
            case Canvas.DOWN:
                if (ensureSelection(true, false)) {
                    if (this.focused != null) {
                        scrollIntoView(this.focused.getClipBounds(), (byte) 4, true);
                    }
                    PointerDispatcher.refreshFocus();
                    return true;
                }
                break;
            default:
                break;
        }
        super.handleKeyPress(keyCode);
        return false;
    }

    protected void paintContent(Graphics g, Point origin) {
        super.paintContent(g, origin);
        // The caller's clip is saved and restored around the children, so clipping to this group's
        // content does not leak into later painting.
        Rect savedClip = GraphicsUtil.getClipBounds(g);
        Rect bounds = getContentBounds();
        bounds.translate(origin);
        GraphicsUtil.clipTo(g, bounds);
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            Widget child = (Widget) viewIter.nextElement();
            if (child.isVisible()) {
                Rect widgetBounds = child.getClipBounds();
                widgetBounds.translate(origin);
                // Children entirely outside the content bounds are not painted.
                if (bounds.intersects(widgetBounds)) {
                    child.paint(g, widgetBounds.getTopLeft());
                }
            }
        }
        GraphicsUtil.setClipTo(g, savedClip);
    }

    /**
     * The widget must be focusable and lie below this group. A direct child becomes focused at
     * once.
     */
    public final boolean acceptFocus(Widget widget) {
        if ((widget == null) || !widget.canFocus()) {
            return false;
        }
        // A direct child has depth 1, and zero or less means the widget is not below this group.
        // For a grandchild (depth 2), one step up reaches the direct child, which must itself
        // accept the widget and be visible.
        int depth = widget.getDepthBelow(this);
        if (depth <= 0) {
            return false;
        }
        if (depth == 1) {
            this.focused = widget;
            return true;
        }
        // Walk up to the ancestor that is a direct child of this group
        Widget current = widget;
        for (int i = depth - 1; i > 0; i--) {
            current = current.parent;
            if (current == null) {
                break;
            }
        }
        if ((current instanceof SelectionHandler) && ((SelectionHandler) current).acceptFocus(widget) && current.isVisible()) {
            this.focused = current;
            return true;
        }
        return false;
    }

    protected void onShowOverlay() {
        // Children are told after the group itself.
        super.onShowOverlay();
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            Widget widget = (Widget) viewIter.nextElement();
            widget.onShowOverlay();
        }
    }
}
