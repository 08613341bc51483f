package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screens stacked on a RootCanvas. The active dialog is the top, and parent3 links each screen to
 * the one beneath.
 */
public class ScreenChain extends ScreenWidget
{
    private ScreenChain parent3 = null;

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
                if (screen.parent3 != this)
                {
                    screen = screen.parent3;
                    continue;
                }
                if (screen.parent3.hasParent())
                {
                    screen.parent3 = screen.parent3.parent3;
                }
                else
                {
                    screen.parent3 = null;
                }
                break;
            }
            revalidate();
        }
        else
        {
            // When on top, the screen beneath becomes active, or null if there is none.
            if (hasParent())
            {
                ownerCanvas.setActiveDialog(parent3);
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
        parent3 = null;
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
                ScreenChain current = screen;
                // next is read before detach because detach clears parent3. Every screen above
                // this one is removed.
                next = screen.parent3;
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
            parent3 = screen;
            rc.setActiveDialog(this);
        }

        rc.serviceRepaints();
        return true;
    }

    /**
     * Returning parent
     */
    public final ScreenChain getParent2()
    {
        return parent3;
    }

    /**
     * Returning Bounds, including those of the parent screen
     */
    public final Rect getPaintBounds()
    {
        Rect rect = super.getPaintBounds();
        if (parent3 != null)
        {
            // The union covers all screens beneath, since they are painted too.
            rect.union(parent3.getPaintBounds());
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
        if (parent3 != null) return true;
        return false;
    }

    /**
     * Do nothing
     */
    protected void onHide()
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
            ScreenChain self = this;
            // Recursive, so the bottom screen is painted first.
            parent3.paintWidget(graphics);
        }
        super.paintWidget(graphics);
    }

    protected void onShowOverlay()
    {
        super.onShowOverlay();
        PointerDispatcher.refreshFocus();
    }
}
