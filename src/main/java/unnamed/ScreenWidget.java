package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScreenWidget extends WidgetGroup {

    protected RootCanvas ownerCanvas;

    public ScreenWidget() {
        this.ownerCanvas = null;
    }

    /**
     * The canvas must accept the removal first. If the widget was not in its list, this returns
     * false and ownerCanvas is kept. onRelease fires only if the widget was showing before the
     * removal.
     */
    public synchronized boolean detach() {
        if ((this.ownerCanvas == null)) {
            return false;
        }
        if (!this.ownerCanvas.removeWidget(this)) {
            return false;
        }
        if (isShowingChain()) {
            onRelease();
        }
        onDetached();
        this.ownerCanvas = null;
        return true;
    }

    public boolean attachTo(RootCanvas canvas) {
        if (canvas == null) {
            return false;
        }
        setParent(canvas);
        return canvas.addWidget(this);
    }

    public final RootCanvas getRootViewport() {
        return this.ownerCanvas;
    }

    protected void onDetached() {
    }

    public final boolean isShowingChain() {
        return (this.ownerCanvas != null) && this.ownerCanvas.isShown() && isVisible();
    }

    protected void onAttached() {
    }

    public void paintWidget(Graphics g) {
        paint(g, getClipBounds().getTopLeft());
    }

    protected final void setParent(RootCanvas canvas) {
        // Showing state is taken before ownerCanvas changes, so onShowOverlay fires only on a change
        // from hidden to shown, never twice.
        boolean showing = isShowingChain();
        this.ownerCanvas = canvas;
        refresh(true);
        onAttached();
        if (!showing && isShowingChain()) {
            onShowOverlay();
        }
    }
}
