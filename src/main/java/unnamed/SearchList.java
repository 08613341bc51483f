/*
 * Lists strings from a StringLookup and filters them on a background thread. search stores a new
 * worker thread, waits for any earlier one to end, clears the old results and starts the worker.
 * The worker scans every source string for the query and adds matching indices to an IntIndex.
 * While results is set, getActiveList, getItemCount and paintItem use it instead of the whole
 * source. A null or empty query shows the whole source again. worker, query and results are shared
 * between the caller's thread and the worker.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SearchList extends ListView implements Runnable
{
    private byte titleAlign;

    private IntIndex results;
    private StringLookup source;

    private String query;
    private TextAttributes style;

    private Thread worker;

    public SearchList()
    {
        this(null, null, null);
    }

    /**
     * The arguments are not read. The list starts with the default style and no source.
     */
    private SearchList(StringLookup unusedSource, Slider unusedBar, Slider unusedBar2)
    {
        super(null, null);
        applyStyle(TextAttributes.DEFAULT, false);
        setSource(null);
    }

    protected final void paintItem(Graphics graphics, int index, Rect rect)
    {
        // The selected row gets the type-ahead highlight beneath its text.
        if (index == selectedIndex)
        {
            if (typeAhead != null)
            {
                typeAhead.paint(graphics, rect);
            }
        }

        TextLayout layout = TextLayout.buildTextDefault(graphics,
                getActiveList() == null ? "" : getActiveList().getString(index), rect, style, 1);

        // When focused and the selected row's text is wider than its cell, the text scroller
        // starts. It uses mode 4 when the layout reports isReversed and mode 1 otherwise.
        if (focused && !textScroller.isRunning())
        {
            if (index == selectedIndex && layout.getBounds().width > rect.width)
            {
                textScroller.start(getRootViewport(), layout, rect, layout.isReversed() ? (byte) 4 : (byte) 1);
            }
        }
    }

    public final synchronized void search(String text)
    {
        setHighlighted(false);
        // The new worker, or none for an empty text, is stored before joining the old one. The
        // old loop then fails its currentThread() == worker check and stops early, and its
        // results are cleared only once it has ended.
        Thread previous = this.worker;
        this.worker = text != null && text.length() > 0 ? new Thread(this) : null;
        if (previous != null)
        {
            try
            {
                previous.join();
            }
            catch (InterruptedException e)
            {
            }
        }
        results = null;
        if (this.worker != null)
        {
            this.query = text;
            this.worker.start();
            return;
        }
        setHighlighted(true);
        refreshSelection(false);
        fireEvent(9);
    }

    public final byte getAlign()
    {
        return titleAlign;
    }

    public final StringLookup getActiveList()
    {
        if (results != null)
        {
            return results;
        }
        return source;
    }

    public final int getItemCount()
    {
        if (getActiveList() != null)
        {
            return getActiveList().getCount();
        }
        return 0;
    }

    public final void setTitleAlign(byte align)
    {
        // Only sets the align that getAlign returns.
        this.titleAlign = align;
    }

    public final void setSource(StringLookup lookup)
    {
        this.source = lookup;
        // A new source drops any filtered results.
        results = null;
        refreshSelection(true);
    }

    public final void applyStyle(TextAttributes attributes, boolean resize)
    {
        if (attributes != null)
        {
            this.style = attributes;
            // Row height follows the font when resize is asked or when the list has no rows yet.
            if (resize || layout.getCount() <= 0)
            {
                setGridSpacing(attributes.getFont().getHeight(), itemSpacing);
            }

            refreshSelection(false);
        }
    }

    public final void run()
    {
        if (getActiveList() == null)
        {
            return;
        }
        int index = 0;
        int count = source.getCount();
        // results is set before the scan, so an empty filtered list is shown that fills as matches
        // arrive, and each match repaints its row.
        results = new IntIndex(source);

        refreshSelection(false);
        // The loop ends as soon as search replaces worker, so an older scan stops early.
        for (; Thread.currentThread() == worker && index < count && query != null; index++)
        {
            Span match;
            if (!(match = TextUtil.searchForward(source.getString(index), query, 0)).isPoint() && results != null)
            {
                results.addValue(index);
                propagateRect(getItemRect(index));
            }
        }

        // Reached whether the scan finished or stopped early: highlighting is restored and event 9
        // is fired.
        setHighlighted(true);
        refreshSelection(false);
        fireEvent(9);
    }

}
