package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScreenWidget extends WidgetGroup {

    protected RootCanvas parent2;

    public ScreenWidget() {
        this.parent2 = null;
    }

    /**
     * The canvas must accept the removal first. If the widget was not in its list, this returns
     * false and parent2 is kept. onRelease fires only if the widget was showing before the
     * removal.
     */
    public synchronized boolean detach() {
        if ((this.parent2 == null)) {
            return false;
        }
        if (!this.parent2.removeWidget(this)) {
            return false;
        }
        if (isShowingChain()) {
            onRelease();
        }
        onDetached();
        this.parent2 = null;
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
        return this.parent2;
    }

    protected void onDetached() {
    }

    public final boolean isShowingChain() {
        return (this.parent2 != null) && this.parent2.isShown() && isVisible();
    }

    protected void onAttached() {
    }

    public void paintWidget(Graphics g) {
        paint(g, getClipBounds().getTopLeft());
    }

    protected final void setParent(RootCanvas canvas) {
        // Showing state is taken before parent2 changes, so onShowOverlay fires only on a change
        // from hidden to shown, never twice.
        boolean showing = isShowingChain();
        this.parent2 = canvas;
        refresh(true);
        onAttached();
        if (!showing && isShowingChain()) {
            onShowOverlay();
        }
    }
}
