package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screens stacked on a RootCanvas. The active dialog is the top, and parentScreen links each screen to
 * the one beneath.
 */
public class ScreenChain extends ScreenWidget
{
    private ScreenChain parentScreen = null;

    /**
     * Detach screen
     */
    public final boolean detach()
    {
        if (ownerCanvas == null)
        {
            return false;
        }
        ScreenChain screen;
        // When this screen is not on top, the walk goes down from the top to the screen just above
        // this one and links it past this one.
        if ((screen = ownerCanvas.getActiveDialog()) != this)
        {
            while (screen.hasParent())
            {
                if (screen.parentScreen != this)
                {
                    screen = screen.parentScreen;
                    continue;
                }
                if (screen.parentScreen.hasParent())
                {
                    screen.parentScreen = screen.parentScreen.parentScreen;
                }
                else
                {
                    screen.parentScreen = null;
                }
                break;
            }
            requestRepaint();
        }
        else
        {
            // When on top, the screen beneath becomes active, or null if there is none.
            if (hasParent())
            {
                ownerCanvas.setActiveDialog(parentScreen);
            }
            else
            {
                ownerCanvas.setActiveDialog(null);
            }
        }
        if (isShowingChain())
        {
            onRelease();
        }
        if (hasParent())
        {
            ownerCanvas.serviceRepaints();
        }
        onDetached();
        // Links are cleared last, so onRelease and onDetached still see them.
        parentScreen = null;
        ownerCanvas = null;
        return true;
    }

    public final boolean attachTo(RootCanvas rc)
    {
        if (rc == null) return false;
        ScreenChain screen;
        if ((screen = rc.getActiveDialog()) != this)
        {
            setParent(rc);
            ScreenChain next;
            for (; screen != null && screen != this; screen = next)
            {
                // next is read before detach because detach clears parentScreen. Every screen above
                // this one is removed.
                next = screen.parentScreen;
                screen.detach();
            }
            rc.setActiveDialog(this);
        }

        return true;
    }

    /**
     * Attach screen to the given rootCanvas
     */
    public final boolean attach(RootCanvas rc)
    {
        if (rc == null) return false;
        ScreenChain screen;
        if ((screen = rc.getActiveDialog()) != this)
        {
            setParent(rc);
            // Pushes this screen on top of the current one. Nothing changes if it is already
            // active, but repaints are always serviced.
            parentScreen = screen;
            rc.setActiveDialog(this);
        }

        rc.serviceRepaints();
        return true;
    }

    /**
     * Returning parent
     */
    public final ScreenChain getParentScreen()
    {
        return parentScreen;
    }

    /**
     * Returning Bounds, including those of the parent screen
     */
    public final Rect getPaintBounds()
    {
        Rect rect = super.getPaintBounds();
        if (parentScreen != null)
        {
            // The union covers all screens beneath, since they are painted too.
            rect.union(parentScreen.getPaintBounds());
        }
        return rect;
    }

    /**
     * A screen is not opaque by default
     */
    public boolean isOpaque()
    {
        return false;
    }

    /**
     * Is parent exists
     */
    public final boolean hasParent()
    {
        if (parentScreen != null) return true;
        return false;
    }

    /**
     * Do nothing
     */
    protected void onActivated()
    {
    }

    /**
     * Key releases are not handled by screens
     */
    public void releaseKey()
    {
    }

    /**
     * Paints the parent screen first, then this one
     */
    public final void paintWidget(Graphics graphics)
    {
        if (hasParent())
        {
            // Recursive, so the bottom screen is painted first.
            parentScreen.paintWidget(graphics);
        }
        super.paintWidget(graphics);
    }

    protected void onShowOverlay()
    {
        super.onShowOverlay();
        PointerDispatcher.refreshFocus();
    }
}
