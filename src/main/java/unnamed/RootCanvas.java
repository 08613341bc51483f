/*
 * Full-screen canvas that hosts a list of ScreenWidget overlays plus one active ScreenChain
 * dialog, and routes painting, keys, pointer events and visibility changes across them. Overlays
 * paint in insertion order and the dialog paints last. Hit testing tries the dialog first, then
 * the overlays. Keys go first to the focused widget from PointerDispatcher and its ancestors, then
 * to the dialog, then to the base canvas, and each handler is offered the raw code, the mapped
 * code and the game action in turn. Selection and focus queries are handed to the active dialog
 * and answer null or false when there is none.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class RootCanvas extends GameCanvas implements SelectionHandler {

    /**
     * Starts empty and is merged into the insets reported by getContentInsets.
     */
    private Insets style;
    private Vector children;
    /**
     * Kept apart from children: setActiveDialog removes the dialog from the list, and addWidget
     * refuses it.
     */
    private ScreenChain activeDialog;

    public RootCanvas() {
        this(null);
    }

    private RootCanvas(AnimationTask runner) {
        super(null);
        setFullScreenMode(true);
        style = Insets.empty();
        children = new Vector();
        // A ScreenChain is attached to this canvas during construction; no reference to it is kept
        // here.
        ScreenChain forwardDialog = new ScreenChain();
        forwardDialog.attachTo(this);
    }

    protected final boolean addWidget(ScreenWidget widget) {
        // Refuses the active dialog and any widget already listed, returning false without calling
        // onWidgetAdded or repainting.
        if ((widget == this.activeDialog) || this.children.indexOf(widget) >= 0) {
            return false;
        }
        this.children.addElement(widget);
        onWidgetAdded(widget);
        repaint();
        return true;
    }

    public final void layoutAll(boolean recursive) {
        // Each overlay is refreshed first. The dialog chain follows, after the loop.
        Enumeration childIter = this.children.elements();
        while (childIter.hasMoreElements()) {
            ScreenWidget screen = (ScreenWidget) childIter.nextElement();
            if (screen.refresh(true)) {
            }
        }
        // The dialog and then each ancestor reached through getParentScreen are refreshed, stopping
        // when hasParent is false or a parent is null.
        ScreenChain dialog = this.activeDialog;
        if (dialog != null) {
            dialog.refresh(true);
            while (dialog.hasParent() && (dialog = dialog.getParentScreen()) != null) {
                dialog.refresh(true);
            }
        }
    }

    public final boolean ensureSelection(boolean forward, boolean nested) {
        if (this.activeDialog == null) {
            return false;
        }
        return this.activeDialog.ensureSelection(forward, nested);
    }

    /**
     * The point is moved into each widget's local space by subtracting the left and top of its
     * clip bounds. The dialog wins over any overlay, and the first overlay in insertion order that
     * reports a hit ends the search.
     */
    private Widget findWidgetAt(int x, int y) {
        Widget hitChild = null;
        ScreenWidget dialog = this.activeDialog;
        if (dialog != null) {
            Rect bounds = dialog.getClipBounds();
            hitChild = dialog.hitTest(x - bounds.x, y - bounds.y);
        }
        Enumeration viewIter = this.children.elements();
        while (hitChild == null && viewIter.hasMoreElements()) {
            ScreenWidget screen = (ScreenWidget) viewIter.nextElement();
            Rect viewportBounds = screen.getClipBounds();
            hitChild = screen.hitTest(x - viewportBounds.x, y - viewportBounds.y);
        }
        return hitChild;
    }

    public final Widget getSelected() {
        if ((this.activeDialog == null)) {
            return null;
        }
        return this.activeDialog.getSelected();
    }

    public final Insets getContentInsets() {
        Insets bounds = super.getContentInsets();
        bounds.unionWith(style);
        return bounds;
    }

    public final ScreenChain getActiveDialog() {
        return this.activeDialog;
    }

    /**
     * Visible overlays are released first, then a visible dialog, after the base class has handled
     * the hide.
     */
    protected final void hideNotify() {
        super.hideNotify();
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            ScreenWidget screen = (ScreenWidget) viewIter.nextElement();
            if (screen.isVisible()) {
                screen.onRelease();
            }
        }
        if (this.activeDialog != null && this.activeDialog.isVisible()) {
            this.activeDialog.onRelease();
        }
    }

    protected final void keyPressed(int keyCode) {
        // The walk starts at the focused widget; any widget that is an IntMatcher is offered the
        // raw code, the mapped code and the game action.
        Widget matcher = PointerDispatcher.getFocused();
        while (matcher != null) {
            if (matcher instanceof IntMatcher) {
                IntMatcher pattern = (IntMatcher) matcher;
                if (pattern.handleKeyPress(keyCode) || pattern.handleKeyPress(mapKeyCode(keyCode)) || pattern.handleKeyPress(super.getGameAction(keyCode))) {
                    return;
                }
            }
            int gameAction = super.getGameAction(keyCode);
            // Only arrow game actions climb to the parent. A fire key, for example, is offered to
            // the focused widget alone before going to the dialog.
            if ((gameAction != Canvas.UP) && (gameAction != Canvas.DOWN) && (gameAction != Canvas.LEFT) && (gameAction != Canvas.RIGHT)) {
                break;
            }
            matcher = matcher.getParent();
        }
        if (this.activeDialog != null) {
            if (this.activeDialog.handleKeyPress(keyCode)) {
                return;
            }
            if (this.activeDialog.handleKeyPress(mapKeyCode(keyCode))) {
                return;
            }
            if (this.activeDialog.handleKeyPress(super.getGameAction(keyCode))) {
                return;
            }
        }
        // Reached only when neither the focus chain nor the dialog consumed the key.
        super.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Widget matcher = PointerDispatcher.getFocused();
        while (matcher != null) {
            if (matcher instanceof IntMatcher) {
                mapKeyCode(keyCode);
                super.getGameAction(keyCode);
            }
            int gameAction = super.getGameAction(keyCode);
            if ((gameAction != Canvas.UP) && (gameAction != Canvas.DOWN) && (gameAction != Canvas.LEFT) && (gameAction != Canvas.RIGHT)) {
                break;
            }
            matcher = matcher.getParent();
        }
        // The dialog's releaseKey runs for every released key, and super.keyReleased always runs
        // afterwards.
        if (this.activeDialog != null) {
            this.activeDialog.releaseKey();
            mapKeyCode(keyCode);
            this.activeDialog.releaseKey();
            super.getGameAction(keyCode);
            this.activeDialog.releaseKey();
        }
        super.keyReleased(keyCode);
    }

    /**
     * Mirrors keyPressed but offers the key to handleKeyRepeat.
     */
    protected final void keyRepeated(int keyCode) {
        Widget matcher = PointerDispatcher.getFocused();
        while (matcher != null) {
            if (matcher instanceof IntMatcher) {
                IntMatcher pattern = (IntMatcher) matcher;
                if (pattern.handleKeyRepeat(keyCode) || pattern.handleKeyRepeat(mapKeyCode(keyCode)) || pattern.handleKeyRepeat(super.getGameAction(keyCode))) {
                    return;
                }
            }
            int gameAction = super.getGameAction(keyCode);
            if ((gameAction != Canvas.UP) && (gameAction != Canvas.DOWN) && (gameAction != Canvas.LEFT) && (gameAction != Canvas.RIGHT)) {
                break;
            }
            matcher = matcher.getParent();
        }
        // Like a press, an unconsumed repeat goes to the dialog with the same three key forms
        // before reaching the base canvas.
        if (this.activeDialog != null) {
            if (this.activeDialog.handleKeyRepeat(keyCode)) {
                return;
            }
            if (this.activeDialog.handleKeyRepeat(mapKeyCode(keyCode))) {
                return;
            }
            if (this.activeDialog.handleKeyRepeat(super.getGameAction(keyCode))) {
                return;
            }
        }
        super.keyRepeated(keyCode);
    }

    /**
     * Empty hook, called by addWidget and by setActiveDialog for a new dialog.
     */
    public void onWidgetAdded(ScreenWidget widget) {
    }

    /**
     * The background content paints first and the dialog paints last, so the dialog covers every
     * overlay.
     */
    protected final void renderContent(Graphics g) {
        if (getContent() != null) {
            getContent().paint(g, getCanvasRect());
        }
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            ScreenWidget screen = (ScreenWidget) viewIter.nextElement();
            if (screen.isVisible()) {
                screen.paintWidget(g);
            }
        }
        if (this.activeDialog != null && this.activeDialog.isVisible()) {
            this.activeDialog.paintWidget(g);
        }
    }

    /**
     * A press reaches the dispatcher only when the hit widget is a PointerListener and
     * isUnsuppressed() holds. When nothing is hit and the dialog reports opaque, a press outside its
     * clip bounds detaches it. super.pointerPressed runs in every case.
     */
    protected final void pointerPressed(int x, int y) {
        Widget target = findWidgetAt(x, y);
        if ((target instanceof PointerListener) && target.isUnsuppressed()) {
            PointerDispatcher.press((PointerListener) target, x, y);
        } else if (target == null && this.activeDialog != null && this.activeDialog.isOpaque()) {
            Rect dialogRect = this.activeDialog.getClipBounds();
            if (!dialogRect.contains(x, y)) {
                this.activeDialog.detach();
            }
        }
        super.pointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Widget target = findWidgetAt(x, y);
        PointerListener listener;
        if ((target instanceof PointerListener) && target.isUnsuppressed()) {
            listener = (PointerListener) target;
        } else {
            listener = null;
        }
        // The dispatcher gets the release even when no listener is under the point, with null as
        // the listener.
        PointerDispatcher.release(listener, x, y);
        super.pointerReleased(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        long now = System.currentTimeMillis();
        // Drags are throttled against the dispatcher's latest time: with a latest time of 1000, a
        // drag at 1001 is dropped and one at 1002 is handled.
        if ((PointerDispatcher.latestTime() + 2) > now) {
            return;
        }
        Widget target = findWidgetAt(x, y);
        PointerListener listener;
        if ((target instanceof PointerListener) && target.isUnsuppressed()) {
            listener = (PointerListener) target;
        } else {
            listener = null;
        }
        PointerDispatcher.drag(listener, x, y);
        // Pending repaints are flushed before returning, so the drag shows before the next event.
        serviceRepaints();
        super.pointerDragged(x, y);
    }

    public final boolean removeWidget(ScreenWidget widget) {
        if (this.children.removeElement(widget)) {
            repaint();
            return true;
        }
        return false;
    }

    public final boolean acceptFocus(Widget focus) {
        if (this.activeDialog == null) {
            return false;
        }
        return this.activeDialog.acceptFocus(focus);
    }

    protected final void setActiveDialog(ScreenChain dialog) {
        // Setting the same dialog again does nothing; passing null clears the slot. The new dialog
        // is taken out of the overlay list, so it paints and hit-tests only as the dialog.
        if (this.activeDialog != dialog) {
            removeWidget(dialog);
            this.activeDialog = dialog;
            if (dialog != null) {
                onWidgetAdded(dialog);
                dialog.onActivated();
            }
            PointerDispatcher.setHandler(this);
            repaint();
        }
    }

    protected final void showNotify() {
        super.showNotify();
        // Registers again as the dispatcher's handler, then tells the visible overlays and the
        // visible dialog that they are shown.
        PointerDispatcher.setHandler(this);
        Enumeration viewIter = this.children.elements();
        while (viewIter.hasMoreElements()) {
            ScreenWidget screen = (ScreenWidget) viewIter.nextElement();
            if (screen.isVisible()) {
                screen.onShowOverlay();
            }
        }
        if (this.activeDialog != null && this.activeDialog.isVisible()) {
            this.activeDialog.onShowOverlay();
        }
    }

    protected void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // Every widget is laid out again after the canvas size changes.
        layoutAll(true);
    }
}
