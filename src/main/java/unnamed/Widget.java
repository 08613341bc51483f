package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for UI components: state flags, edge-based layout, listeners,
 * rendering, focus and repaint propagation up the parent chain.
 */
public class Widget extends EdgeLayout implements Holdable, SizedRenderable {
    /**
     * Shared by every class that calls nextFlagBit, so the bit values depend on the order of those
     * calls.
     */
    private static int bitCounter;
    private static int FLAG_VISIBLE;
    private static int FLAG_VALID;
    private static int FLAG_SUPPRESSED;
    private static int FLAG_FOCUSABLE;
    protected static final int FLAG_ENABLED;
    protected static final int FLAG_PRIMARY;
    protected static final int FLAG_MODAL;

    // Generates successive power-of-2 flags for bitfield (1, 2, 4, 8...)
    protected static int nextFlagBit() {
        // Zero means no bit has been handed out yet. Only 32 bits fit in an int: after the call
        // that returns bit 31, the next shift yields 0 and numbering restarts at 1.
        if (bitCounter == 0) {
            bitCounter = 1;
        } else {
            bitCounter <<= 1;
        }
        return bitCounter;
    }

    static {
        // In this order the bits are VISIBLE=1, VALID=2, SUPPRESSED=4, FOCUSABLE=8, ENABLED=16,
        // PRIMARY=32 and MODAL=64. The call below takes 128. Widget is initialized before its
        // subclasses, so a subclass static initializer gets 256 first.
        FLAG_VISIBLE = nextFlagBit();
        FLAG_VALID = nextFlagBit();
        FLAG_SUPPRESSED = nextFlagBit();
        FLAG_FOCUSABLE = nextFlagBit();
        FLAG_ENABLED = nextFlagBit();
        FLAG_PRIMARY = nextFlagBit();
        FLAG_MODAL = nextFlagBit();
        // One more bit is reserved here; subclasses continue after it
        nextFlagBit();
    }

    private ImageSlot content;
    Flags flags;
    private Insets padding;
    private ViewTask viewTask;
    private Vector listeners;
    Widget parent;

    // Default constructor
    public Widget() {
        this(null);
    }

    // Private constructor; the view task argument is not used
    private Widget(ViewTask task) {
        this.viewTask = null;
        // A new widget is visible but not valid. paint, hitTest and requestRepaint do nothing until
        // refresh lays it out.
        this.flags = new Flags(FLAG_VISIBLE);
        this.padding = Insets.empty();
        this.listeners = new Vector();
        this.parent = null;
    }

    // Called when visibility, content, or layout state changes
    protected void onStateChanged() {
    }

    /**
     * Recalculate layout and return true if bounds changed.
     */
    public final boolean refresh(boolean forceUpdate) {
        // Early return if already valid and no force refresh
        if (!forceUpdate && this.isValid()) {
            return false;
        }

        // Remember old size
        Size oldSize = this.bounds.getSize();
        Size newSize;

        // No parent? Use the root canvas's visible area as reference
        if (this.parent == null) {
            // With the base getRootViewport, a parentless widget always gets null here and stays
            // invalid. Only an override can supply a canvas. A widget whose parent is invalid also
            // stays invalid until a later refresh.
            GameCanvas canvas = this.getRootViewport();
            if (canvas == null) {
                return false;
            }
            // Calculate new bounds based on edges and canvas size
            this.layoutEdges(canvas.getVisibleRect().getSize());
        } else if (!this.parent.isValid()) {
            // Parent invalid -> can't calculate layout
            return false;
        } else {
            // Use parent's content area as reference
            this.layoutEdges(this.parent.getContentBounds().getSize());
        }

        // Check if size actually changed
        newSize = this.bounds.getSize();
        // A widget that was invalid always becomes valid and reports true, even at an unchanged
        // size. A forced refresh of a valid widget reports true only when width or height changed;
        // a change of position alone gives false.
        if (this.isValid() && newSize.width == oldSize.width && newSize.height == oldSize.height) {
            return false;
        } else {
            // Size changed: mark valid and notify state change
            this.flags.setFlag(FLAG_VALID);
            // Runs after FLAG_VALID is set, so an override sees isValid() as true.
            this.onStateChanged();
            return true;
        }
    }

    /**
     * Convert this widget's local point to root canvas coordinates.
     * Walks up parent chain and accumulates clip bounds offsets.
     */
    public final Point toRootPoint(Point point) {
        Widget current = this;
        Point accumulatedPoint = point;
        Point localClip;

        // Walk up the parent chain, adding each widget's clip bounds position
        while (true) {
            // Each level adds that widget's clip-bounds top-left. For example, (2,3) with this
            // clip at (10,20) and a parentless parent at (0,5) gives (12,28).
            localClip = new Point(accumulatedPoint);
            localClip.add(current.getClipBounds().getTopLeft());

            if (current.parent == null) {
                // Reached root: return final converted point
                return localClip;
            }

            accumulatedPoint = localClip;
            current = current.parent;
        }
    }

    /**
     * Offset a point into the content area by the widget's offset values.
     */
    public final Point toContentPoint(Point point) {
        Point contentPoint = new Point(point);
        contentPoint.translate(this.getOffsetX(), this.getOffsetY());
        return contentPoint;
    }

    /**
     * Get the bounds in root canvas coordinates.
     * Applies the parent's content offset if present, else the canvas position.
     */
    public final Rect getClipBounds() {
        // For a child, the parent's content origin is added, then the parent's
        // getOffsetX/getOffsetY are subtracted through toParentRect.
        Rect clipRect = new Rect(this.bounds);

        if (this.parent != null) {
            // Get parent's content bounds (accounts for padding)
            Rect parentContentBounds = this.parent.getContentBounds();
            // Offset clip rect by parent's top-left position
            clipRect.translate(parentContentBounds.x, parentContentBounds.y);
            // Delegate further translation up the parent chain
            return this.parent.toParentRect(clipRect);
        }

        // Root widget: offset by canvas position
        GameCanvas canvas = this.getRootViewport();
        // Without a canvas, a root widget's clip bounds equal its plain bounds.
        if (canvas != null) {
            Rect canvasRect = canvas.getVisibleRect();
            clipRect.translate(canvasRect.x, canvasRect.y);
        }

        return clipRect;
    }

    /**
     * Get local bounds: a copy of the bounds adjusted by its own top-left corner.
     */
    public final Rect getLocalBounds() {
        Rect localRect = new Rect(this.bounds);
        localRect.translateBack(localRect.x, localRect.y);
        return localRect;
    }

    public Rect getPaintBounds() {
        return this.getLocalBounds();
    }

    /**
     * Walk up the parent chain to find the root canvas.
     */
    public RootCanvas getRootViewport() {
        if (this.parent == null) {
            return null;
        }
        return this.parent.getRootViewport();
    }

    /**
     * Return this widget if it is visible, valid and the point lies in its bounds.
     */
    public Widget hitTest(int x, int y) {
        // Invisible or not-yet-valid widgets never take a hit. x and y are in the same space as
        // this.bounds.
        if (this.isVisible() && this.isValid() && this.getLocalBounds().contains(x, y)) {
            return this;
        }
        return null;
    }

    public final Widget getParent() {
        return this.parent;
    }

    /**
     * Create off-screen image snapshot of widget content.
     */
    public final Image createSnapshot() {
        int width = this.bounds.getSize().width;
        int height = this.bounds.getSize().height;

        // Image.createImage throws IllegalArgumentException for a zero or negative size, so an
        // empty widget yields null instead.
        if (width > 0 && height > 0) {
            Image snapshot = Image.createImage(width, height);
            // Painted at origin (0,0), so the image holds only this widget's content.
            this.paintContent(snapshot.getGraphics(), new Point(0, 0));
            return snapshot;
        }

        return null;
    }

    // Get edge anchor flag for an edge
    public final int getEdgeFlag(byte edge) {
        // edge indexes the EdgeLayout arrays directly; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return edgeFlags[edge];
    }

    // Get edge margin/offset value for an edge
    public final int getEdgeOffset(byte edge) {
        return edgeOffsets[edge];
    }

    public final Size getBounds() {
        return this.bounds.getSize();
    }

    /**
     * Walk to topmost ancestor (widget with no parent); null if this widget has no parent.
     */
    public final Widget getTopAncestor() {
        Widget parent = this.parent;

        // Never returns this. A parentless widget gives null; otherwise the result is the last
        // widget in the chain, the one with no parent.
        while (parent != null) {
            if (parent.parent == null) {
                break;
            }
            parent = parent.parent;
        }

        return parent;
    }

    /**
     * Get padded content area (local bounds minus padding).
     */
    public final Rect getContentBounds() {
        Rect rect = this.getLocalBounds();
        rect.shrink(this.getPadding());
        return rect;
    }

    // Override in subclasses for custom content offsets
    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    // Register event listener for this widget
    public final void addListener(ElementVisitor listener) {
        // Duplicates are ignored, so a listener is notified once per event however often it is
        // added.
        if (!this.hasListener(listener)) {
            this.listeners.addElement(listener);
        }
    }

    // Unregister event listener
    public final void removeListener(ElementVisitor listener) {
        if (this.hasListener(listener)) {
            this.listeners.removeElement(listener);
        }
    }

    // Check if listener already registered
    public final boolean hasListener(ElementVisitor listener) {
        return this.listeners.indexOf(listener) != -1;
    }

    // Lifecycle: called when widget is hidden (stops view task)
    protected void onRelease() {
        if (this.viewTask != null) {
            this.viewTask.stop();
        }
    }

    // Valid state indicates bounds are calculated and ready
    public final boolean isValid() {
        return this.flags.hasFlag(FLAG_VALID);
    }

    /**
     * Get depth distance from this widget up to an ancestor.
     * Returns 0 if ancestor is null or not in chain.
     */
    public final int getDepthBelow(Widget ancestor) {
        // Counts links: the direct parent gives 1 and a grandparent gives 2. Passing this widget
        // itself, or a widget outside the chain, gives 0.
        if (ancestor != null) {
            int depth = 0;
            Widget current = this;

            while (true) {
                Widget parent = current.parent;
                ++depth;
                if (parent == ancestor) {
                    return depth;
                }
                if (parent == null) {
                    break;
                }
                current = parent;
            }
        }

        return 0;
    }

    /**
     * Check if widget and all ancestors are unsuppressed.
     */
    public final boolean isUnsuppressed() {
        // True only when neither this widget nor any ancestor up to the root carries
        // FLAG_SUPPRESSED. One flagged ancestor makes the whole subtree false.
        if (!this.flags.hasFlag(FLAG_SUPPRESSED)) {
            if (this.parent != null) {
                if (!this.parent.isUnsuppressed()) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Check if this widget can receive focus.
     */
    public boolean canFocus() {
        // FLAG_FOCUSABLE is off after construction, so a widget cannot take focus until
        // setFocusable(true).
        return this.isUnsuppressed() && this.flags.hasFlag(FLAG_FOCUSABLE);
    }

    /**
     * Check if this widget currently has pointer focus.
     */
    public final boolean isActive() {
        return PointerDispatcher.getFocused() == this;
    }

    /**
     * Check if this widget owns active input.
     */
    public final boolean isInputOwner() {
        return PointerDispatcher.getActiveListener() == this;
    }

    /**
     * Check if this widget and all ancestors are visible.
     */
    public boolean isShowingChain() {
        // The base chain ends at a parentless widget, which counts as not showing. Only an
        // override at the root can make a chain true.
        return this.parent != null && this.parent.isShowingChain() && this.isVisible();
    }

    public final boolean isVisible() {
        return this.flags.hasFlag(FLAG_VISIBLE);
    }

    /**
     * Offset point from parent coordinates (accounts for this widget's offset).
     */
    public final Point toParentPoint(Point point) {
        Point result = new Point(point);
        result.translate(-this.getOffsetX(), -this.getOffsetY());
        return result;
    }

    /**
     * Offset rect from parent coordinates.
     */
    public final Rect toParentRect(Rect rect) {
        Rect result = new Rect(rect);
        result.translate(-this.getOffsetX(), -this.getOffsetY());
        return result;
    }

    /**
     * Lifecycle hook for subclasses.
     */
    public void onEnter() {
    }

    /**
     * Lifecycle hook for subclasses.
     */
    public void onExit() {
    }

    /**
     * Render widget at offset, clipped to visible bounds.
     * Calls paintContent unless clip region is outside bounds.
     */
    public final void paint(Graphics g, Point offset) {
        // If view task active, delegate rendering to it
        if (this.viewTask != null && this.viewTask.isActive()) {
            // An active view task takes over painting entirely, even while the widget is invalid.
            this.viewTask.scheduleRun(g);
            return;
        }

        // Skip if not valid (bounds not calculated)
        if (!this.isValid()) {
            return;
        }

        // Only render if widget region intersects clip bounds
        Rect clipBounds = GraphicsUtil.getClipBounds(g);
        Rect widgetBounds = this.getPaintBounds();
        widgetBounds.translate(offset);

        // Both rectangles are in the coordinates of g once the local bounds are shifted by offset.
        // A widget outside the clip skips paintContent.
        if (clipBounds.intersects(widgetBounds)) {
            this.paintContent(g, offset);
        }
    }

    // Override to render actual widget content (image, text, etc.)
    protected void paintContent(Graphics g, Point offset) {
        if (this.content != null) {
            Rect targetRect = this.getLocalBounds();
            targetRect.translate(offset);
            this.content.paint(g, targetRect);
        }
    }

    /**
     * Request a repaint of this widget's area.
     * Propagates dirty bounds up parent chain to root canvas.
     */
    public final boolean requestRepaint() {
        Rect rect = this.getLocalBounds();
        return this.propagateBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Mark dirty region and propagate repaint up parent chain.
     */
    private boolean propagateBounds(int x, int y, int width, int height) {
        // An invalid widget stops propagation and reports false. True means the request reached a
        // canvas at the root.
        if (this.isValid()) {
            Rect dirtyRect = this.getLocalBounds();
            // Clamping to this widget's bounds keeps a child from dirtying area outside itself at
            // each level.
            dirtyRect.intersect(x, y, width, height);
            Point clipTopLeft = this.getClipBounds().getTopLeft();
            dirtyRect.translate(clipTopLeft);

            if (this.parent != null) {
                return this.parent.propagateRect(dirtyRect);
            } else {
                GameCanvas canvas = this.getRootViewport();
                if (canvas != null) {
                    canvas.repaintRect(dirtyRect);
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean propagateRect(Rect rect) {
        return this.propagateBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Notify listeners of state change.
     */
    protected final void fireEvent(int eventType) {
        this.dispatchEvent(eventType, 0);
    }

    /**
     * Notify listeners with optional parameter.
     */
    protected final void dispatchEvent(int eventType, int param) {
        // Listeners are called in registration order, each with this widget as the source.
        Enumeration e = this.listeners.elements();

        while (e.hasMoreElements()) {
            ElementVisitor listener = (ElementVisitor) e.nextElement();
            listener.onWidgetEvent(this, eventType, param);
        }
    }

    /**
     * Request pointer focus on this widget; fires event 5 on success.
     */
    public final boolean requestFocus() {
        // Event 5 is fired only when PointerDispatcher accepted the focus change.
        if (PointerDispatcher.setFocused(this)) {
            this.dispatchEvent(5, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lifecycle hook: called when the widget becomes visible in a showing chain.
     */
    protected void onShowOverlay() {
        if (this.viewTask != null) {
            this.viewTask.begin(this);
        }
    }

    /**
     * Set edge flags and recalculate layout.
     */
    public final void setEdgeFlags(int left, int top, int right, int bottom) {
        super.setEdgeFlags(left, top, right, bottom);
        // Forced, because the layout inputs changed even if the widget is already valid.
        this.refresh(true);
    }

    /**
     * Set widget content image/drawable.
     */
    public final void setContent(Renderable image) {
        // The first call creates the slot and later calls reuse it, so setText and setContent work
        // on the same slot.
        if (this.content == null) {
            this.content = new ImageSlot(image);
        } else {
            this.content.setFallbackImage(image);
        }

        // The state hook runs before the repaint request is sent up the chain.
        this.onStateChanged();
        this.requestRepaint();
    }

    /**
     * Set content by key.
     */
    public final void setBackground(String text) {
        if (this.content == null) {
            this.content = new ImageSlot(text);
        } else {
            this.content.setImageKey(text);
        }

        this.onStateChanged();
        this.requestRepaint();
    }

    // Enable/disable focus for this widget
    public final void setFocusable(boolean focusable) {
        if (focusable) {
            this.flags.setFlag(FLAG_FOCUSABLE);
        } else {
            this.flags.clearFlag(FLAG_FOCUSABLE);
        }
    }

    /**
     * Set edge positioning offsets (margins).
     */
    public final void setEdgeOffsets(int left, int top, int right, int bottom) {
        super.setEdgeOffsets(left, top, right, bottom);
        this.refresh(true);
    }

    /**
     * Get padding, combined with the padding of the content image if any.
     */
    public Insets getPadding() {
        Insets bounds = new Insets(this.padding);

        if (this.content != null && this.content.getImage() != null) {
            Insets contentRect = this.content.getImage().getBounds();
            bounds.unionWith(contentRect);
        }

        return bounds;
    }

    /**
     * Set the padding rectangle.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        // getPadding returns these four values, and they shrink the area returned by
        // getContentBounds.
        this.padding.left = left;
        this.padding.top = top;
        this.padding.width = right;
        this.padding.height = bottom;
        this.onStateChanged();
        this.requestRepaint();
    }

    /**
     * Convert point from screen coordinates to widget content coordinates.
     * Reverse of toRootPoint: subtracts clip bounds and walks up parent chain.
     */
    public final Point toLocalPoint(Point point) {
        Widget current = this;
        Point screenPoint = point;

        while (true) {
            Point contentPoint = new Point(screenPoint);
            contentPoint.subtract(current.getClipBounds().getTopLeft());

            if (current.parent == null) {
                // Root widget reached: conversion complete
                return contentPoint;
            }

            screenPoint = contentPoint;
            current = current.parent;
        }
    }

    // Set edge flag for single edge
    public final void setEdgeFlag(byte edge, int flag) {
        super.setEdgeFlag(edge, flag);
        this.refresh(true);
    }

    // Set edge offset value for single edge
    public final void setEdgeOffset(byte edge, int offset) {
        super.setEdgeOffset(edge, offset);
        this.refresh(true);
    }

    /**
     * Set widget visibility, notifying show/hide if in visible chain.
     */
    public boolean setVisible(boolean visible) {
        boolean wasVisible = this.isVisible();

        // Setting the current value again does nothing: no hooks, no focus change, no repaint.
        if (wasVisible != visible) {
            if (visible) {
                // Set before isShowingChain, because that check includes this widget's own
                // visibility.
                this.flags.setFlag(FLAG_VISIBLE);
                if (this.isShowingChain()) {
                    this.onShowOverlay();
                }
            } else {
                // Cleared first, so isVisible already reports false while focus is moved away.
                this.flags.clearFlag(FLAG_VISIBLE);

                // If not active, check focus depth
                if (!this.isActive()) {
                    Widget focused = PointerDispatcher.getFocused();
                    // A positive depth means the focused widget lies somewhere below this one and
                    // would be left inside a hidden subtree.
                    int focusDepth = (focused != null) ? focused.getDepthBelow(this) : 0;
                    if (focusDepth > 0) {
                        // Focused widget lies below this one: move focus away
                        PointerDispatcher.refreshFocus();
                    }
                } else {
                    PointerDispatcher.refreshFocus();
                }

                // Stops the view task that onShowOverlay started.
                this.onRelease();
            }

            // The widget stays valid when hidden, so this still sends its area up to be repainted.
            this.requestRepaint();
        }

        // Returns the previous visibility, not the new one.
        return wasVisible;
    }
}
