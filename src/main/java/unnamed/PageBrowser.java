/*
 * Shows a list of paragraph pages with a text caret that keys, pointer input and a fling can move.
 * Key presses become direction codes for scrollToTarget, which works out a new page, row and
 * column, turns them into a caret placement through the page's TextLayout, then calls selectCell
 * to scroll that row into view and repaint. Pointer input goes through moveToPosition, which
 * hit-tests a content point instead. pageIndex, caret and columnX hold the shared caret state.
 * caretPoint turns them into a content point, and after a caret move the cursor and, while
 * marking, the markers are updated from it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PageBrowser extends ParagraphListView
{
    private boolean dirty       = false;
    private boolean reverse;
    private boolean marking     = false;
    private boolean interactive = true;

    /**
     * Caret indicator painted over the current page in paintItem. It is moved to root coordinates
     * after caret moves, and onEnter and setInteractive start it only in interactive mode.
     */
    private Cursor cursor     = new Cursor(this);
    /**
     * Caret within the current page: offset is the row, count the column, position the point
     * relative to that row's bounds, and advance the height handed to the cursor.
     */
    private Placement caret   = new Placement();
    private ImageSlot overlayImage;
    /**
     * Current page. Every selector clamps it to 0..getModelSize()-1.
     */
    private int pageIndex     = 0;
    /**
     * Remembered x that vertical moves aim at through caretPoint(true), so UP and DOWN keep their
     * column across shorter rows. Horizontal moves and presses set it, and updateScroll(true)
     * resets it to 0.
     */
    private int columnX       = 0;

    /**
     * Its start span holds the anchor page and the current page, and its end span holds the
     * matching character offsets; see updateMarkers.
     */
    private Selection markers = new Selection(this);
    /** Bit 256: pointer input is in use (enableTouch). */
    private Flags features = new Flags();

    /**
     * Constructs a PageBrowser with no scrollbars.
     */
    public PageBrowser()
    {
        this(null, null);
    }

    public PageBrowser(Slider unusedBar, Slider scrollBar)
    {
        super(null, scrollBar);
    }

    public final void enablePageStepping(boolean flag)
    {
        // Switches UP and DOWN in handleKeyPress to whole-page stepping with wrap-around and makes
        // the numeric keys return false, then resets scroll and caret.
        reverse = true;
        updateScroll(true);
    }

    /**
     * Sets whether caret moves also update the markers.
     */
    public final void setMarking(boolean marking)
    {
        // A real change restarts the markers at the caret, or clears them when marking is turned
        // off. fireEvent(18) is sent only on a change.
        if (this.marking != marking)
        {
            this.marking = marking;
            updateMarkers(true);
            fireEvent(18);
        }
    }

    protected final void onStateChanged()
    {
        // start is used as the page and end as the row. Both are turned into a character offset
        // before the superclass handles the change, then jumpTo puts the caret back at that offset
        // with mode 2.
        Range caretPos = getCaretPosition();
        int offset = offsetOf(caretPos.start, caretPos.end, 0);

        super.onStateChanged();
        jumpTo(caretPos.start, offset, (byte) 2);
    }

    /**
     * Clears both markers and repaints.
     */
    public final void clearMarkers()
    {
        markers.start.reset();
        markers.end.reset();
        requestRepaint();
    }

    /**
     * Returns the caret position in content coordinates.
     */
    private Point caretPoint(boolean atColumn)
    {
        // caret.position is relative to its row, so the row's top-left is added. With atColumn,
        // columnX replaces x first; for example, columnX 40 and a row at (10, 200) give x 50.
        Point point = new Point(caret.position);

        if (atColumn)
        {
            point.xPos = columnX;
        }

        point.add(getItemBounds(pageIndex, caret.offset).getTopLeft());

        return point;
    }

    /**
     * Returns the index of the current page.
     */
    public final int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Returns the vertical offset of the caret
     * within the current page.
     */
    public final int getCaretOffset()
    {
        // Passes the caret row and column to getCharOffset, so the result is the caret's character
        // offset in the page layout.
        return offsetOf(pageIndex, caret.offset, caret.count);
    }

    /**
     * Returns the vertical position
     * of the given lines of a page.
     */
    public final int offsetOf(int page, int index, int count)
    {
        TextLayout itemView;
        // When getItemView yields no layout, 0 is returned.
        if ((itemView = getItemView(page, true)) != null)
        {
            return itemView.getCharOffset(index, count);
        }
        return 0;
    }

    public final boolean isInteractive()
    {
        return interactive;
    }

    /**
     * Returns whether caret moves also update the markers.
     */
    public final boolean isMarking()
    {
        return marking;
    }

    /**
     * True while a fling is moving the view.
     */
    private boolean isScrolling()
    {
        // False when no animator exists or when it has finished.
        return flingAnimator != null && !flingAnimator.finished;
    }

    private boolean supportsTouch()
    {
        // Bit 256 is set by enableTouch and never cleared in this class.
        return features.hasFlag(256);
    }

    public final boolean handleKeyPress(int keyCode)
    {
        // Before the view is valid, or while the model is empty, false is returned without passing
        // the key to super.
        if (!isValid() || getModelSize() <= 0)
        {
            return false;
        }

        Rect bounds = getContentBounds();
        switch (keyCode)
        {
            case Canvas.UP:
            {
                // In page-stepping mode UP selects the previous page's first row. It wraps from
                // page 0 to the last page.
                if (reverse)
                {
                    if (pageIndex > 0)
                    {
                        selectCell(pageIndex - 1, 0, (byte) 1);
                    }
                    else
                    {
                        selectCell(getModelSize() - 1, 0, (byte) 1);
                    }
                    return true;
                }
                // Interactive mode moves the caret one row up (direction 5).
                if (interactive)
                {
                    return scrollToTarget((byte) 5);
                }
                else if (supportsTouch())
                {
                    // With touch and no caret, the page under a point one fifth down the view is
                    // tested. The previous page is selected when that page comes before the
                    // current one or the view is at offset 0. Otherwise the key falls through to
                    // super. At page 0 the clamp in selectPage keeps page 0.
                    int hitIndex = getIndexAt(new Point(bounds.getCenterX(false), bounds.y + 1 * bounds.height / 5), null);
                    if (hitIndex >= pageIndex && getOffset(false) != 0)
                    {
                    }
                    else
                    {
                        selectPage(pageIndex - 1, (byte) 0);
                        return true;
                    }
                }
                break;
            }
            case Canvas.LEFT:
            {
                if (interactive)
                {
                    // LEFT and RIGHT swap directions when the current page's layout reports
                    // isReversed. The result of scrollToTarget is ignored and true is returned.
                    if (getItemView(pageIndex, true).isReversed())
                    {
                        scrollToTarget((byte) 2);
                    }
                    else
                    {
                        scrollToTarget((byte) 1);
                    }
                    return true;
                }
                break;
            }
            case Canvas.RIGHT:
            {
                if (interactive)
                {
                    if (getItemView(pageIndex, true).isReversed())
                    {
                        scrollToTarget((byte) 1);
                    }
                    else
                    {
                        scrollToTarget((byte) 2);
                    }
                    return true;
                }
                break;
            }
            case Canvas.DOWN:
            {
                // Page stepping wraps from the last page back to page 0.
                if (reverse)
                {
                    if (pageIndex < getModelSize() - 1)
                    {
                        selectCell(pageIndex + 1, 0, (byte) 1);
                    }
                    else
                    {
                        selectCell(0, 0, (byte) 1);
                    }
                    return true;
                }
                if (interactive)
                {
                    return scrollToTarget((byte) 6);
                }
                else if (supportsTouch())
                {
                    // Mirror of UP with a point four fifths down. The next page is selected when
                    // the page there comes after the current one or the view is already at its
                    // maximum offset.
                    int hitIndex = getIndexAt(new Point(bounds.getCenterX(false), bounds.y + 4 * bounds.height / 5), null);
                    if (hitIndex <= pageIndex && getOffset(false) != getMaxOffset(false))
                    {
                    }
                    else
                    {
                        selectPage(pageIndex + 1, (byte) 0);
                        return true;
                    }
                }
                break;
            }
            case Canvas.KEY_NUM1:
            {
                // In page-stepping mode numeric keys return false and never reach super.
                if (reverse)
                {
                    return false;
                }
                if (interactive)
                {
                    return scrollToTarget((byte) 7);
                }
                // Without the caret, the caret row is scrolled to the view bottom (mode 4). The
                // page now at the view centre then becomes current without scrolling (mode 0).
                Range caretPos = getCaretPosition();
                selectCell(caretPos.start, caretPos.end, (byte) 4);
                selectPage(getIndexAt(getContentBounds().getCenter(false), null), (byte) 0);
                return true;
            }
            case Canvas.KEY_NUM7:
            {
                if (reverse)
                {
                    return false;
                }
                if (interactive)
                {
                    return scrollToTarget((byte) 8);
                }
                Range caretPos = getCaretPositionEnd();
                // Same as KEY_NUM1, but the row's top is aligned with the view top.
                selectCell(caretPos.start, caretPos.end, (byte) 2);
                selectPage(getIndexAt(getContentBounds().getCenter(false), null), (byte) 0);
                return true;
            }
            case Canvas.KEY_NUM3:
            {
                if (reverse)
                {
                    return false;
                }
                if (interactive)
                {
                    return scrollToTarget((byte) 9);
                }
                // Mode 3 scrolls only if page 0 lies outside the view.
                selectPage(0, (byte) 3);
                return true;
            }
            case Canvas.KEY_NUM9:
            {
                if (reverse)
                {
                    return false;
                }
                if (interactive)
                {
                    return scrollToTarget((byte) 10);
                }
                // Mode 5 scrolls the last page into view and, during a fling, also aligns its
                // bottom with the view bottom.
                selectPage(getModelSize() - 1, (byte) 5);
                return true;
            }
        }
        return super.handleKeyPress(keyCode);
    }

    /**
     * Moves the caret in a given direction.
     */
    private boolean scrollToTarget(byte direction)
    {
        // Works on copies of page, row and column. Each case either adjusts them and breaks, or
        // returns early after a hit-test move.
        int page   = this.pageIndex;
        int row    = caret.offset;
        int column = caret.count;
        TextLayout layout = null;
        Paragraph item    = null;
        if ((item = getItem(page)) != null && (layout = getItemView(page, true)) != null)
        {
            // Current row's cells. Direction 2 uses its extent as the column count.
            CellRow cells = (CellRow) layout.getRow(caret.offset);
            switch (direction)
            {
                case 1:
                {
                    // Stepping left from column 0 goes to the last column of the previous row,
                    // then to the last column of the previous page's last row. At column 0 of page
                    // 0's first row, false is returned and nothing moves.
                    if (column <= 0)
                    {
                        if (row > 0)
                        {
                            row--;
                            column = ((CellRow) layout.getRow(row)).getExtent() - 1;
                            break;
                        }
                        if (page != 0)
                        {
                            page--;
                            row    = (layout = getItemView(page, true)).getRowCount() - 1;
                            column = ((CellRow) layout.getLastRow()).getExtent() - 1;
                            break;
                        }
                        return false;
                    }
                    column--;
                    break;
                }
                case 2:
                {
                    int overflow;
                    // overflow is how far the column sits past the row's last column; for example,
                    // extent 10 and column 9 give 0. The caret then wraps to that column of the
                    // next row or next page. On the last row of the last page it stays where it
                    // is.
                    if ((overflow = column - (cells.getExtent() - 1)) >= 0)
                    {
                        if (row >= layout.getRowCount() - 1)
                        {
                            if (page < getModelSize() - 1)
                            {
                                page++;
                                row    = 0;
                                column = overflow;
                            }
                            break;
                        }
                        row++;
                        column = overflow;
                        break;
                    }
                    column++;
                    break;
                }
                case 5:
                {
                    // Aims at a point one pixel above the row, past the style's line gap, or above
                    // the page top on a first row. It keeps the remembered columnX and then
                    // hit-tests that point, so the caret lands on the nearest position of the row
                    // above.
                    Point point = caretPoint(true);
                    Rect itemBounds = getItemBounds(page, row);
                    if (row > 0)
                    {
                        point.yPos = itemBounds.y - item.getStyle().getLineGap() - 1;
                    }
                    else
                    {
                        // On the first row of page 0 nothing lies above, so the break re-places
                        // the caret where it is and true is returned.
                        if (page <= 0)
                        {
                            break;
                        }
                        point.yPos = itemBounds.y - 1;
                    }
                    return moveToPosition(point);
                }
                case 6:
                {
                    Point point = caretPoint(true);
                    Rect itemBounds = getItemBounds(page, row);
                    if (row < layout.getRowCount() - 1)
                    {
                        point.yPos = itemBounds.getBottom() + item.getStyle().getLineGap() + 1;
                    }
                    else
                    {
                        // pageIndex equals page here. On the last row of the last page the caret
                        // is re-placed where it is.
                        if (this.pageIndex >= getModelSize() - 1)
                        {
                            break;
                        }
                        point.yPos = itemBounds.getBottom() + 1;
                    }
                    return moveToPosition(point);
                }
                case 7:
                {
                    // The caret's content point is taken before performScroll and hit-tested
                    // afterwards through moveToPosition. true is returned even if that move fails.
                    Point point = caretPoint(true);
                    performScroll(false, (byte) 4, 0);
                    moveToPosition(point);
                    return true;
                }
                case 8:
                {
                    Point point = caretPoint(true);
                    performScroll(false, (byte) 5, 0);
                    moveToPosition(point);
                    return true;
                }
                case 9:
                    // Chained assignment sets page, row and column all to 0.
                    performScroll(false, (byte) 7, 0);
                    column = 0;
                    row    = column;
                    page   = row;
                    break;
                case 10:
                {
                    performScroll(false, (byte) 6, 0);
                    // Last column of the last row of the last page.
                    page   = getModelSize() - 1;
                    row    = (layout = getItemView(page, true)).getRowCount() - 1;
                    column = ((CellRow) layout.getLastRow()).getExtent() - 1;
                    break;
                }
            }

            if ((layout = getItemView(page, true)) == null)
            {
                return false;
            }
            // columnX is taken from the new placement, so a horizontal move resets the x that
            // later vertical moves aim at.
            caret = layout.getPointInLine(row, column);
            columnX = caret.position.xPos;

            // Mode 1 scrolls only if the row lies outside the content bounds. Then the cursor
            // follows in root coordinates and, while marking, the end markers follow the caret.
            selectCell(page, row, (byte) 1);
            cursor.moveTo(toRootPoint(caretPoint(false)));
            if (marking)
            {
                updateMarkers(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Moves the caret to some point location.
     */
    private boolean moveToPosition(Point point)
    {
        // The hit index is clamped to 0..size-1, so a point past either end maps to the first or
        // last page.
        int index = Span.clamp(getIndexAt(point, new Point()), 0, getModelSize() - 1);
        TextLayout itemView;
        if ((itemView = getItemView(index, true)) == null)
        {
            return false;
        }

        Point local;
        // The point is made page-local before getPointAt. columnX is left unchanged here, so later
        // vertical moves keep their column.
        Point origin = getItemPosition(index);
        (local = new Point(point)).subtract(origin);
        caret = itemView.getPointAt(local);

        selectCell(index, caret.offset, (byte)1);
        cursor.moveTo(toRootPoint(caretPoint(false)));
        if (marking)
        {
            updateMarkers(false);
        }
        return true;
    }

    public final void onEnter()
    {
        if (interactive)
        {
            // The cursor runs only in interactive mode and starts at the caret's root position.
            cursor.start(toRootPoint(caretPoint(false)));
        }
    }

    public final void onExit()
    {
        if (interactive)
        {
            cursor.stop();
        }
    }

    protected final TextLayout paintItem(Graphics graphics, int index, Point point)
    {
        getItem(index);
        // With touch input, the overlay image is drawn under the current page's content. The page
        // rect is moved to its own origin and then to the paint point.
        if (index == pageIndex && supportsTouch())
        {
            if (overlayImage != null)
            {
                Rect rect;
                (rect = getItemRect(pageIndex)).translateBack(rect.x, rect.y);
                rect.translate(point);
                overlayImage.paint(graphics, rect);
            }
        }

        TextLayout layout = super.paintItem(graphics, index, point);
        // The cursor is painted after the content so it lies on top. It uses the caret's root
        // position and takes the caret's advance as its height.
        if (index == pageIndex && cursor.isRunning())
        {
            cursor.moveTo(toRootPoint(caretPoint(false)));
            cursor.setHeight(caret.advance);
            cursor.paint(graphics);
        }
        return layout;
    }

    protected final Selection getSelection()
    {
        // Markers are stored anchor first, not in order, so they are normalized before being used
        // as the painted selection.
        return markers.normalized();
    }

    public final void onWidgetEvent(Widget widget, int eventType, int data)
    {
        // The registry marks a widget and event pair as in progress. A repeat of that pair while
        // handleKeyPress runs is ignored, so key handling cannot re-enter this branch.
        if (WidgetRegistry.getInstance().containsEntry(widget, eventType))
        {
            return;
        }
        if (eventType == 3
                && widget == horizontalBar && supportsTouch() && data != 0)
        {
            WidgetRegistry.getInstance().register(widget, eventType);
            // Maps horizontal bar data to keys: 3 to UP, 5 to KEY_NUM7, 1 to DOWN, 4 to KEY_NUM1, 7 to
            // KEY_NUM3, 6 to KEY_NUM9. Other values do nothing.
            switch (data)
            {
                case 3:
                    handleKeyPress(Canvas.UP);
                    break;
                case 5:
                    handleKeyPress(Canvas.KEY_NUM7);
                    break;
                case 1:
                    handleKeyPress(Canvas.DOWN);
                    break;
                case 4:
                    handleKeyPress(Canvas.KEY_NUM1);
                    break;
                case 7:
                    handleKeyPress(Canvas.KEY_NUM3);
                    break;
                case 6:
                    handleKeyPress(Canvas.KEY_NUM9);
                    break;
            }
            WidgetRegistry.getInstance().removeEntry(widget, eventType);
            return;
        }
        super.onWidgetEvent(widget, eventType, data);
    }

    public final void onAnimationEvent(Object source, int event)
    {
        Rect bounds;
        // During a touch fling (event 51 from flingAnimator), once the current page has left the
        // content bounds, the page at the view centre becomes current. Mode 0 starts no extra
        // scroll.
        if (source == flingAnimator && event == 51
                && !flingAnimator.finished && supportsTouch())
        {
            bounds = getContentBounds();
            if (!bounds.intersects(getItemRect(pageIndex)))
            {
                selectPage(getIndexAt(getContentBounds().getCenter(false), null), (byte) 0);
            }
        }

        super.onAnimationEvent(source, event);
    }

    public final void onPress(int x, int y)
    {
        // Presses move the caret only with touch input or a running cursor. columnX takes the
        // press point's x.
        if (supportsTouch() || cursor.isRunning())
        {
            Point point = toLocalPoint(new Point(x, y));
            columnX = point.xPos;

            if (cursor.isRunning())
            {
                // With a running cursor the press starts a new marking at the caret and is not
                // passed to super.
                clearMarkers();
                moveToPosition(point);
                updateMarkers(true);
                return;
            }
            moveToPosition(point);
        }

        super.onPress(x, y);
    }

    public final void onClick(int x, int y, int clicks)
    {
        super.onClick(x, y, clicks);

        Point point;
        int    index;
        Rect  rect;
        // Only clicks inside the current page's rect count. A multi-click dispatches 13 and a
        // single click 10, each after startMedia.
        if (Span.inRange(index = getIndexAt((point = toLocalPoint(new Point(x, y))), null), 0, getModelSize() - 1)
                && index == pageIndex && (rect = getItemRect(index)).contains(point))
        {
            startMedia();
            if (clicks > 1)
            {
                dispatchEvent(13, pageIndex);
                return;
            }
            dispatchEvent(10, pageIndex);
        }
    }

    public final void onHold(int x, int y)
    {
        super.onHold(x, y);
        getIndexAt(toLocalPoint(new Point(x, y)), null);
    }

    public final void onDrag(int x, int y)
    {
        // While this view owns input and the cursor runs, dragging moves the caret and does not
        // reach super.
        if (isInputOwner() && cursor.isRunning())
        {
            moveToPosition(toLocalPoint(new Point(x, y)));
            return;
        }
        super.onDrag(x, y);
    }

    public final boolean updateScroll(boolean reset)
    {
        if (!super.updateScroll(reset))
        {
            return false;
        }
        // A reset puts the caret at page 0 and remembered column 0. requestRepaint runs only on reset.
        if (reset)
        {
            pageIndex    = 0;
            columnX      = 0;
            caret.reset();
        }

        // The caret row is scrolled into view after every successful update, with or without
        // reset.
        selectCell(pageIndex, caret.offset, (byte) 1);
        if (reset)
        {
            requestRepaint();
        }
        return true;
    }

    public final boolean selectPage(int page, byte mode)
    {
        int previousPage = this.pageIndex;
        // The page is clamped and stored before the validity check, so it changes even when false
        // is returned.
        this.pageIndex = Span.clamp(page, 0, getModelSize() - 1);

        if (!isValid())
        {
            return false;
        }

        // Mode 0 only repaints. Mode 2 passes the page top to scrollBy, and mode 4 passes the page
        // bottom minus the view extent. Other modes scroll only when the page sticks out of the
        // content bounds.
        if (mode != 0)
        {
            Rect rect  = getItemRect(this.pageIndex);
            Rect bounds = getContentBounds();

            int offset = 0;
            if (mode == 2)
            {
                offset = rect.y;
            }
            else if (mode == 4)
            {
                offset = rect.y - getExtent(false) + rect.height;
            }
            else if (rect.y < bounds.y)
            {
                offset = rect.y;
            }
            else if (rect.getBottom() > bounds.getBottom())
            {
                // min keeps the top of a page taller than the view in sight; for example, y 1000,
                // height 500 and extent 300 give 1000 - 300 + 300 = 1000.
                offset = rect.y - getExtent(false) + Math.min(getExtent(false), rect.height);
            }
            scrollBy(false, offset);

            // While a fling runs, modes 4 and 5 scroll a second time so the page bottom lines up
            // with the view bottom; for example, y 1000, height 200 and extent 300 give 900.
            if (isScrolling() && (mode == 4 || mode == 5))
            {
                Rect rect3;
                scrollBy(false, (rect3 = getItemRect(this.pageIndex)).y - getExtent(false) + rect3.height);
            }
        }

        // The old and new page areas are repainted when the page changes, or on every call while
        // marking.
        if (previousPage != this.pageIndex || marking)
        {
            if (isVisible(previousPage))
            {
                propagateRect(getItemRect(previousPage));
            }
            propagateRect(getItemRect(this.pageIndex));
        }
        return true;
    }

    public final boolean selectCell(int page, int row, byte mode)
    {
        int previousPage = this.pageIndex;
        this.pageIndex = Span.clamp(page, 0, getModelSize() - 1);

        if (!isValid())
        {
            return false;
        }

        if (mode != 0)
        {
            // The row is clamped into the page's rows and becomes the caret row. The caret's
            // column and position are not changed here.
            int offset = Span.clamp(row, 0, getRowCount(this.pageIndex) - 1);
            caret.offset = offset;

            Rect rect  = getItemBounds(this.pageIndex, offset);
            Rect bounds = getContentBounds();
            int   scroll = 0;
            // Same modes as selectPage but for a single row. Mode 2 uses the row top and mode 4
            // the row bottom minus the extent; for example, bottom 520 and extent 300 give 220.
            // Other modes scroll only when the row lies outside the view.
            if (mode == 2)
            {
                scroll = rect.y;
            }
            else if (mode == 4)
            {
                scroll = rect.getBottom() - getExtent(false);
            }
            else if (rect.y < bounds.y)
            {
                scroll = rect.y;
            }
            else if (rect.getBottom() > bounds.getBottom())
            {
                scroll = rect.getBottom() - getExtent(false);
            }
            scrollBy(false, scroll);
        }

        if (previousPage != this.pageIndex || marking)
        {
            if (isVisible(previousPage))
            {
                propagateRect(getItemRect(previousPage));
            }
            propagateRect(getItemRect(this.pageIndex));
        }
        return true;
    }

    public final boolean jumpTo(int page, int offset, byte mode)
    {
        pageIndex = Span.clamp(page, 0, getModelSize() - 1);

        if (!isValid())
        {
            return false;
        }

        TextLayout layout;
        // With no layout yet, the page's first row is selected with mode 2 and the layout is
        // fetched again. If it is still null, only pageIndex changes.
        if ((layout = getItemView(page, true)) == null)
        {
            selectCell(page, 0, (byte) 2);
            layout = getItemView(page, true);
        }

        if (layout != null)
        {
            // locate splits the character offset into a line and a position on it, and
            // getPointInLine turns these back into a caret.
            Range linePos = layout.locate(offset);
            caret = layout.getPointInLine(linePos.start, linePos.end);
            selectCell(pageIndex, caret.offset, (byte) 2);
        }
        return true;
    }

    public final void setOverlayKey(String key)
    {
        // The image slot is created on first use and reused after that.
        if (overlayImage == null)
        {
            overlayImage = new ImageSlot(key);
        }
        else
        {
            overlayImage.setImageKey(key);
        }
        requestRepaint();
    }

    public final void setInteractive(boolean enabled)
    {
        if (enabled != this.interactive)
        {
            // Any fling is stopped before the mode changes. Turning the caret on starts the cursor
            // and places the caret at the view centre, and fireEvent(18) reports the change.
            stopFling();
            this.interactive = enabled;
            if (this.interactive)
            {
                cursor.start(toRootPoint(caretPoint(false)));
                moveToPosition(getContentBounds().getCenter(false));
            }
            else
            {
                cursor.stop();
            }
            fireEvent(18);
        }
    }

    public final void enableTouch(boolean flag)
    {
        features.setFlag(256);
    }

    /**
     * When marker tracking is on, moves the end markers to the caret;
     * with refresh, the start markers are placed at the caret as well.
     * Otherwise the markers are cleared.
     */
    private void updateMarkers(boolean refresh)
    {
        if (marking)
        {
            if (refresh)
            {
                clearMarkers();
                // A refresh anchors both spans at the caret, then every call moves their end to
                // it. For example, anchor page 2 offset 15 with the caret at page 3 offset 4 gives
                // start (2, 3) and end (15, 4).
                markers.start.setStart(pageIndex);
                markers.end.setStart(getItemView(pageIndex, false).getCharOffset(caret.offset, caret.count));
            }
            markers.start.setEnd(pageIndex);
            markers.end.setEnd(getItemView(pageIndex, false).getCharOffset(caret.offset, caret.count));
            requestRepaint();
            return;
        }
        clearMarkers();
    }
}
