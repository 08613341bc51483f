/*
 * Displays a scrollable list of paragraphs from a NodeSource as three stacked regions. topStack
 * and bottomStack stand in for paragraphs with no layout, using fixed-height estimated cells,
 * while frontBuffer flows the TextLayouts held in items, the cached run that starts at model index
 * topStack.getCount(). In virtual mode, setOffset rebuilds that run around each requested scroll
 * position, and loadItemAt swaps an estimate for a real height while adjusting the scroll range.
 * Otherwise a CacheFiller appends every layout on a background thread. Hit testing, item
 * positions, painting and selection all map model indices through these counts.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ParagraphListView extends ScrollPane {
  /**
   * Reentrancy guard, set while setOffset rebuilds the cache, so that a nested setOffset call
   * during the rebuild returns early instead of changing items mid-pass.
   */
  private boolean updating = false;

  // top buffer
  private GridLayout topStack;
  // front buffer
  private FlowLayout frontBuffer;
  // bottom buffer
  protected GridLayout bottomStack;
  protected boolean wordWrap = true;
  /** Virtual mode lays out only the items around the view; otherwise CacheFiller lays out all. */
  private boolean virtual;

  /**
   * Cached layouts for a contiguous run of model indices: slot 0 is model index
   * topStack.getCount(), and top count plus items.size() plus bottom count equals the model size
   * after each layout pass.
   */
  protected ItemList items;
  /**
   * Placeholder height in pixels for each paragraph with no layout, used as the cell height of
   * both stacks and as the first guess in loadItemAt.
   */
  private int estimatedHeight;

  private int backColor;
  private int foreColor;
  protected int firstIndex;
  private HighlightMap highlights;
  private NodeSource model;
  private CacheFiller filler;
  /**
   * Text under the last press; a non-null value lets onClick dispatch an item event.
   */
  private String selectedText;

  public ParagraphListView() {
    this(null, null);
  }

  public ParagraphListView(Slider horizontalBar, Slider verticalBar) {
    super(horizontalBar, verticalBar);

    // front buffer
    DefaultLayoutOptions options = DefaultLayoutOptions.create(false, 0, (byte) 4);
    frontBuffer = new FlowLayout(options);
    items = new ItemList((byte) 0);
    frontBuffer.setSource(items);

    estimatedHeight = 300;
    topStack = new GridLayout(frontBuffer.getOptions(), 0, estimatedHeight);
    bottomStack = new GridLayout(frontBuffer.getOptions(), 0, estimatedHeight);
    updating = false;

    foreColor = 16777215;
    backColor = Colors.colorLightBlue;
    firstIndex = 0;
    model = null;
    highlights = null;

    // Virtual mode is the default; only setVirtual(false) hands layout to CacheFiller.
    setVirtual(true);
  }

  /**
   * A width change invalidates every layout, so all three regions take the new content width, and
   * a forced updateScroll rebuilds the cache in virtual mode or restarts the filler otherwise.
   */
  protected void onStateChanged() {
    super.onStateChanged();

    // layout the buffer
    int width = getContentBounds().width;
    topStack.setWidth(width);
    topStack.setCellSize(width, estimatedHeight);
    bottomStack.setWidth(width);
    bottomStack.setCellSize(width, estimatedHeight);
    frontBuffer.setWidth(width);
    updateScroll(true);
  }

  /**
   * Returns to the empty-cache state, where every paragraph is an estimated cell in bottomStack,
   * so later passes rebuild items from scratch.
   */
  protected final synchronized void resetLayout() {
    topStack.setCount(0);
    bottomStack.setCount(getModelSize());
    items.clear();
    ensureVisible();
  }

  /**
   * Stacks the three regions vertically: the total height is the sum of their collected heights,
   * and the width comes from topStack's size.
   */
  public final Size getViewport() {
    Size result = topStack.collect();
    Size increment = frontBuffer.collect();
    topStack.getCount();
    result.growBy(0, increment.height);
    increment = bottomStack.collect();
    bottomStack.getCount();
    result.growBy(0, increment.height);
    return result;
  }

  public final NodeSource getModel() {
    return this.model;
  }

  private synchronized int getTopCount() {
    return this.topStack.getCount();
  }

  /**
   * Finds the paragraph at the content top-left, then turns that corner into a point inside the
   * item (corner minus item origin) to get a character index; the character is 0 when no layout is
   * available.
   */
  public final Range getCaretPosition() {
    Rect bounds = getContentBounds();
    int character = 0;
    Point location = new Point();
    int index = getIndexAt(bounds.getTopLeft(), location);
    Point offset = bounds.getTopLeft();
    offset.subtract(location);
    TextLayout textView = getItemView(index, true);
    if (textView != null) {
      character = textView.indexOf(offset, null);
    }
    return new Range(index, character);
  }

  /**
   * Model index of the last cached item; for example, 10 paragraphs with 3 in topStack and 2 in
   * bottomStack gives 7, the last of cached indices 3..7.
   */
  private synchronized int getBottomIndex() {
    return getModelSize() - this.bottomStack.getCount() - 1;
  }

  /**
   * Same as getCaretPosition, but hit-tests the bottom-right corner and measures from the
   * bottom-left corner relative to the item.
   */
  public final Range getCaretPositionEnd() {
    Rect bounds = getContentBounds();
    int character = 0;
    Point location = new Point();
    int index = getIndexAt(new Point(bounds.getRight(), bounds.getBottom()), location);
    Point origin = new Point(bounds.x, bounds.getBottom());
    origin.subtract(location);
    TextLayout item = getItemView(index, true);
    if (item != null) {
      character = item.indexOf(origin, null);
    }
    return new Range(index, character);
  }

  public final String getSelectedText() {
    return this.selectedText;
  }

  public final Paragraph getItem(int index) {
    if (this.model == null) {
      return null;
    } else {
      return this.model.getNode(index);
    }
  }

  /**
   * Returns the model index under a parent point, and writes the top-left of the hit row into
   * offset in the caller's coordinates. In virtual mode, y picks the region by cumulative heights:
   * with topStack 600 high and frontBuffer 400 high, y=750 tests frontBuffer at 150 and adds the
   * top count, and y=1100 tests bottomStack at 100 and adds both counts.
   */
  public final int getIndexAt(Point p, Point offset) {
    Rect bounds = getContentBounds();
    Rect row = new Rect();
    if (offset == null) {
      offset = new Point();
    }
    offset.set(this.toContentPoint(p));
    offset.subtract(bounds.getTopLeft());
    int index;
    if (!isVirtual()) {
      index = this.frontBuffer.fill(offset.xPos, offset.yPos, row, false);
    } else {
      int dy = 0;
      int topHeight = this.topStack.collect().height;
      if (offset.yPos < topHeight) {
        index = this.topStack.fill(offset.xPos, offset.yPos, row, false);
      } else {
        int frontHeight = this.frontBuffer.collect().height;
        if (offset.yPos < topHeight + frontHeight) {
          this.topStack.getCount();
          dy = topHeight;
          offset.translate(0, -dy);
          index = this.frontBuffer.fill(offset.xPos, offset.yPos, row, false) + this.topStack.getCount();
        } else {
          this.topStack.getCount();
          this.bottomStack.getCount();
          dy = topHeight + frontHeight;
          offset.translate(0, -dy);
          index = this.bottomStack.fill(offset.xPos, offset.yPos, row, false) + this.topStack.getCount() + this.frontBuffer.getCount();
        }
      }
      // Moves the hit row from region-local y back to whole-content y before it is reported
      // through offset.
      row.translate(0, dy);
    }
    offset.set(row.getTopLeft());
    offset.set(this.toParentPoint(offset));
    offset.add(bounds.getTopLeft());
    return index;
  }

  /**
   * One row is assumed when the item cannot be laid out.
   */
  protected final int getRowCount(int index) {
    TextLayout item = getItemView(index, true);
    if (item == null) {
      return 1;
    }
    return item.getRowCount();
  }

  public final int getCharIndexAt(int index, int compoundOffset) {
    TextLayout item = getItemView(index, true);
    if (item == null) {
      return 0;
    }
    return item.getCharOffset(compoundOffset, 0);
  }

  /**
   * Takes the line rectangle of a row inside the item and moves it to the item's position; the
   * result is an empty rect at that position when no layout is available.
   */
  protected final Rect getItemBounds(int index, int compoundOffset) {
    Rect result = new Rect();
    TextLayout item = getItemView(index, true);
    if (item != null) {
      result = item.getLineRect(compoundOffset);
    }
    result.translate(getItemPosition(index));
    return result;
  }

  /**
   * Uses the same region split as getIndexAt: the region-local y plus the heights of the regions
   * above it. In non-virtual mode, an index outside the cached items stays at y 0.
   */
  protected final Point getItemPosition(int index) {
    Point result = new Point();
    int dy = 0;
    if (!isVirtual()) {
      if (Span.inRange(index, 0, this.getItemCount() - 1)) {
        result.yPos = this.frontBuffer.getItemAt(index).y;
      }
    } else {
      if (index < this.topStack.getCount()) {
        result.yPos = this.topStack.getItemAt(index).y;
      } else {
        int topHeight = this.topStack.collect().height;
        if (index < this.topStack.getCount() + this.frontBuffer.getCount()) {
          this.topStack.getCount();
          dy = topHeight;
          result.yPos = this.frontBuffer.getItemAt(index - this.topStack.getCount()).y;
        } else {
          int frontHeight = this.frontBuffer.collect().height;
          this.topStack.getCount();
          this.bottomStack.getCount();
          dy = topHeight + frontHeight;
          result.yPos = this.bottomStack.getItemAt(index - (this.topStack.getCount() + this.frontBuffer.getCount())).y;
        }
      }
      result.translate(0, dy);
    }
    result = toParentPoint(result);
    result.add(getContentBounds().getTopLeft());
    return result;
  }

  public final Rect getItemRect(int index) {
    TextLayout textView = getItemView(index, true);
    Point point = getItemPosition(index);
    if (textView != null) {
      return new Rect(point, new Size(getContentBounds().width, textView.getBounds().height));
    }
    return new Rect(point, new Size());
  }

  /**
   * Reads the cache slot for index; with fullLayout, a missing or unlaid entry triggers
   * loadItemAt, which returns null in non-virtual mode.
   */
  protected final synchronized TextLayout getItemView(int index, boolean fullLayout) {
    TextLayout described;
    described = ((TextLayout) this.items.get(index - this.getTopCount()));
    if (fullLayout) {
      if ((described == null) || (!described.isLaidOut())) {
        described = this.loadItemAt(index);
      }
    }
    return described;
  }

  protected Selection getSelection() {
    return null;
  }

  /**
   * Adds each selected paragraph followed by CRLF. The start span gives the paragraph range, and
   * the end span gives character offsets, used only on the first and last paragraphs; middle ones
   * are taken whole. getSelection as written returns null, so the result here is the empty string.
   */
  public final String getSelectionText(boolean appendLineTerminator) {
    Paragraph node;
    String result = "";
    Selection selectedRegion = this.getSelection();
    if (selectedRegion != null && !selectedRegion.isEmpty()) {
      for (int line = selectedRegion.start.getStart(); line <= selectedRegion.start.getEnd(); line++) {
        node = this.getItem(line);
        int start = 0;
        int end;
        if (line == selectedRegion.start.getStart()) {
          start = selectedRegion.end.getStart();
        }
        if (line == selectedRegion.start.getEnd()) {
          end = selectedRegion.end.getEnd();
        } else {
          end = node.getLength();
        }
        result = result + node.getTextRange(start, end, true);
        result = result + "\r\n";
      }
    }
    return result;
  }

  /**
   * True only for indices inside the cached run, from the top count through getBottomIndex.
   */
  public final boolean isVisible(int index) {
    return Span.inRange(index, getTopCount(), getBottomIndex());
  }

  public final boolean isScrollable() {
    return super.isScrollable();
  }

  /**
   * Paints one cached, laid-out item and returns null without painting otherwise, which ends
   * paintContent's loop. Colors are layered in order: the paragraph's own runs, then the selection
   * range, then highlight spans, the last two in foreColor and backColor.
   */
  protected TextLayout paintItem(Graphics g, final int index, Point offset) {
    TextLayout textView = getItemView(index, false);
    if ((textView == null) || (!textView.isLaidOut())) {
      return null;
    }
    SpanList adapter = null;
    Selection selectedRegion = this.getSelection();
    if (((selectedRegion != null) && (!selectedRegion.isEmpty())) || (this.highlights != null)) {
      Source source;
      adapter = new SpanList();
      // Seeds one span per source run with its length and colors, so later overlays can replace
      // ranges by character offset.
      for (Enumeration places = this.getItem(index).elements(); places.hasMoreElements();
           adapter.addSpan(source.getTextLength(), source.getForeground(), source.getBackground())) {
        source = (Source) places.nextElement();
      }
      if ((selectedRegion != null) && (!selectedRegion.isEmpty())) {
        // The selection covers this paragraph from the start character on its first line to the
        // end character on its last; a middle line runs from 0 to the paragraph length.
        if (selectedRegion.start.contains(index)) {
          int start = 0;
          int end = 0;
          if (selectedRegion.start.getStart() == index) {
            start = selectedRegion.end.getStart();
          }
          if (selectedRegion.start.getEnd() == index) {
            end = selectedRegion.end.getEnd();
          } else {
            end = this.getItem(index).getLength();
          }
          adapter.replaceRange(start, end, this.foreColor, this.backColor);
        }
      }
      if (this.highlights != null) {
        Vector highlights = this.highlights.getSpans(index);
        if (highlights != null) {
          Enumeration highlightElements = highlights.elements();
          int fg = this.foreColor;
          int bg = this.backColor;
          while (highlightElements.hasMoreElements()) {
            Object object = highlightElements.nextElement();
            if ((object instanceof Span)) {
              adapter.addSelectionSpan((Span) object, fg, bg);
            }
          }
        }
      }
    }
    if (adapter != null) {
      textView.paintWithSpans(g, offset, adapter);
    } else {
      textView.paint(g, offset);
    }
    return textView;
  }

  /**
   * Starts at the item under the content top-left, whose row origin getIndexAt writes into
   * location. Paints downward, advancing by each item's height, until passing the bottom of the
   * clipped area or reaching an item that is not laid out.
   */
  protected final void paintContent(Graphics g, Point contentOffset) {
    super.paintContent(g, contentOffset);
    if ((getModelSize() > 0) && (this.frontBuffer.getCount() > 0)) {
      Rect clipRect = GraphicsUtil.getClipBounds(g);
      Rect destRect = this.getContentBounds();

      Point location = new Point(0, 0);
      int index = this.getIndexAt(destRect.getTopLeft(), location);
      destRect.translate(contentOffset);
      GraphicsUtil.clipTo(g, destRect);
      destRect.intersect(clipRect);
      location.add(contentOffset);
      TextLayout textView;
      for (
          ;
          (index < this.getModelSize()) && (location.yPos < destRect.getBottom());
          index++) {

        textView = paintItem(g, index, location);
        if (textView == null) {
          break;
        }
        location.translate(0, textView.getBounds().height);
      }
      // Restores the caller's clip after narrowing it to the content area.
      GraphicsUtil.setClipTo(g, clipRect);
    }
  }

  public final int getModelSize() {
    if (model == null) {
      return 0;
    } else {
      return model.getCount();
    }
  }

  /**
   * Records the text under the press, measured from the hit item's origin; it is cleared on every
   * press, so a press outside the content or items disables the click dispatch.
   */
  public void onPress(int xPosition, int yPosition) {
    super.onPress(xPosition, yPosition);
    selectedText = null;
    Point location = new Point(xPosition, yPosition);
    location = toLocalPoint(location);
    if (getContentBounds().contains(location)) {
      Point offset = new Point();
      int index = getIndexAt(location, offset);
      if (Span.inRange(index, 0, this.getModelSize() - 1)) {
        TextLayout textView = this.getItemView(index, true);
        if (textView != null) {
          location.subtract(offset);
          this.selectedText = textView.getTextAt(location);
        }
      }
    }
  }

  /**
   * Dispatches event 12 with the item index only when the preceding press found text and the click
   * lands on a valid item.
   */
  public void onClick(int x, int y, int timeSinceLast) {
    super.onClick(x, y, timeSinceLast);
    if (selectedText != null) {
      Point location = new Point(x, y);
      location = toLocalPoint(location);
      if (getContentBounds().contains(location)) {
        int index = getIndexAt(location, null);
        if (Span.inRange(index, 0, this.getModelSize() - 1)) {
          dispatchEvent(12, index);
        }
      }
    }
  }

  /**
   * Lays out one paragraph in virtual mode, replacing its estimated height with the real one. Only
   * cached items or those just beside the run are accepted, so items stays contiguous. If the item
   * is above the scroll position, the offset moves by the height change: offset 500, item at 200
   * estimated 300 and real 120 gives scrollY 200, then a scroll to 320.
   */
  private synchronized TextLayout loadItemAt(int index) {
    if ((!isVirtual()) || (!isValid()) || (!Span.inRange(index, 0, this.getModelSize() - 1))) {
      return null;
    }
    int contentHeight = estimatedHeight;
    TextLayout currentLayout = getItemView(index, false);
    if (currentLayout != null) {
      contentHeight = currentLayout.getBounds().height;
    } else {
      if ((index < (getTopCount() - 1)) || (index > (getBottomIndex() + 1))) {
        return null;
      }
    }
    int maxScrollY = getMaxOffset(false);
    int scrollY = getOffset(false);
    Point itemPosition = toContentPoint(getItemPosition(index));
    itemPosition.subtract(getContentBounds().getTopLeft());
    // Max offset without this item's old height; the new height is added back after layout.
    int itemScrollDelta = maxScrollY - contentHeight;
    if (scrollY > itemPosition.yPos) {
      scrollY -= contentHeight;
    }
    TextLayout loadedLayout;
    if (currentLayout == null) {
      loadedLayout = TextLayout.layoutParagraph(getItem(index), getContentBounds().width, wordWrap);
      // First cache entry: the run restarts at this index, and the other paragraphs are split
      // between the two stacks.
      if (this.items.size() == 0) {
        this.items.add(loadedLayout);
        this.topStack.setCount(index);
        this.bottomStack.setCount(getModelSize() - (index + 1));
      } else if (index < getTopCount()) {
        this.items.insert(loadedLayout, 0);
        this.topStack.setCount(this.topStack.getCount() - 1);
      } else {
        this.items.add(loadedLayout);
        this.bottomStack.setCount(this.bottomStack.getCount() - 1);
      }
    } else {
      loadedLayout = TextLayout.layoutParagraph(getItem(index), getContentBounds().width, wordWrap);
      this.items.set(loadedLayout, index - getTopCount());
    }
    contentHeight = loadedLayout.getBounds().height;
    // smooth offset
    setMaxOffset(false, itemScrollDelta + contentHeight, false);
    if (scrollY != getOffset(false)) {
      performScroll(false, (byte) 1, scrollY + contentHeight);
    }
    return loadedLayout;
  }

  /**
   * Non-virtual mode restarts the background filler, which resets the layout itself. Virtual mode
   * optionally resets, then reapplies the current offset so setOffset rebuilds the cache around
   * it. Returns false only when the view is not valid.
   */
  public boolean updateScroll(boolean force) {
    if (!isValid()) {
      return false;
    }
    if (!isVirtual()) {
      if (filler == null) {
        filler = new CacheFiller(this);
      }
      filler.start();
    } else {
      if (force) {
        this.resetLayout();
      }
      setOffset(false, (byte) 1, getOffset(false));
    }
    return true;
  }

  /**
   * Virtual vertical scrolling rebuilds items so that the cached run covers the viewport at the
   * target offset, then recomputes the offset from the real item positions; every other case
   * passes straight to the superclass.
   */
  protected final synchronized void setOffset(boolean horizontal, byte task, int amount) {
    int superStartY = getOffset(horizontal);
    if ((isValid()) && (getModelSize() > 0)) {
      if ((isVirtual()) && (!horizontal)) {
        // a layout pass is already running
        if (updating) {
          return;
        }
        int startY = Span.clamp(amount, 0, getMaxOffset(horizontal));
        this.updating = true;
        int dh = startY - superStartY;
        int destY;
        // The task picks the anchor: 3 uses the content top, and 5 uses the end (max offset plus
        // extent). An upward step of at most one viewport becomes 2, anchored at the viewport
        // bottom; anything else becomes 4, anchored at the viewport top.
        switch (task) {
          case 3:
            // jump to top
            destY = 0;
            break;
          case 5:
            // jump to end
            destY = getMaxOffset(horizontal) + getExtent(horizontal);
            break;
          default:
            if ((dh < 0) && (Math.abs(dh) <= getExtent(horizontal))) {
              // short step upwards, fill from the bottom
              task = 2;
              destY = startY + getExtent(horizontal);
              break;
            }
            task = 4;
            destY = startY;
            break;
        }
        Rect contentRect = getContentBounds();
        Point atPoint = toParentPoint(new Point(0, destY));
        Point itemPoint = new Point();
        atPoint.add(contentRect.getTopLeft());
        // startIndex is the paragraph under the anchor, and itemPoint receives its row top, so the
        // anchor's depth inside it is atPoint.yPos minus itemPoint.yPos.
        int startIndex = Span.clamp(getIndexAt(atPoint, itemPoint), 0, getModelSize() - 1);
        // Saved to detect whether the cached run moved, which triggers ensureVisible afterwards.
        int topIndex = getTopCount();
        int topItemCount = this.frontBuffer.getCount();
        int index = startIndex;
        int filled = 0;
        int firstItemTrueHeight = 0;
        boolean firstItem = true;
        switch (task) {
          case 2: {
            // drop the cached items below the target
            int dy = getBottomIndex();
            while ((dy-- > index) && (this.items.removeLast())) {
            }
          }
          // fall through
          case 5: {
            // up to down
            this.bottomStack.setCount(getModelSize() - (index + 1));
            // Walks upward from the anchor until the viewport height is filled or index 0 is
            // passed: cached items only move slot back, and missing ones are laid out and inserted
            // at slot.
            int slot = this.frontBuffer.getCount();
            for (; (index >= 0) && (filled < contentRect.height); index--) {
              TextLayout topItem = getItemView(index, false);
              // if it's not currently in the cache
              if (topItem == null) {
                topItem = TextLayout.layoutParagraph(getItem(index), getContentBounds().width, wordWrap);
                this.items.insert(topItem, slot);
              } else {
                slot--;
              }
              if (firstItem) {
                if (task == 5) {
                  filled = topItem.getBounds().height;
                } else {
                  // Only the part of the anchor item above the viewport bottom counts; an anchor
                  // 40 px into a 100 px item counts 41.
                  filled = Math.min(atPoint.yPos - itemPoint.yPos + 1, topItem.getBounds().height);
                }
                // Used at the end so the viewport bottom lands where filling started: item top
                // 400, anchor 440 and viewport 200 give filled 41, this value -159, and a final
                // offset of 241.
                firstItemTrueHeight = filled - contentRect.height;
                firstItem = false;
              } else {
                filled = filled + topItem.getBounds().height;
              }
            }
            // Slots below slot still hold cached items above the new top, so they are dropped.
            while (--slot >= 0) {
              this.items.removeAt(slot);
            }
            this.topStack.setCount(index + 1);
            // If the model top is reached before the view fills, extends the run downward past
            // getBottomIndex.
            int dy = getBottomIndex();
            while (true) {
              dy++;
              if ((dy >= getModelSize()) || (filled >= contentRect.height)) {
                break;
              }
              TextLayout bottomItem = TextLayout.layoutParagraph(getItem(dy), getContentBounds().width, wordWrap);
              this.items.add(bottomItem);
              filled = filled + bottomItem.getBounds().height;
            }
            this.bottomStack.setCount(getModelSize() - dy);
            break;
          }
          case 3:
          case 4: {
            // down to up
            int firstIndex = getTopCount();
            // Drops cached items before the anchor, or the whole cache when the anchor lies above
            // the run.
            if (firstIndex > index) {
              // delete all
              while (this.items.removeFirst()) {
              }
            } else {
              while ((firstIndex++ < index) && (this.items.removeFirst())) {
              }
            }
            this.topStack.setCount(index);
            int slot = 0;
            // Fills downward from the anchor, reusing cached items by slot; the first item counts
            // only its part below the anchor, so 50 px into an 80 px item gives 31.
            for (; (index < getModelSize()) && (filled < contentRect.height); index++) {
              TextLayout topItem = getItemView(index, false);
              if (topItem == null) {
                topItem = TextLayout.layoutParagraph(getItem(index), getContentBounds().width, wordWrap);
                this.items.insert(topItem, slot);
                getItem(index);
              }
              slot++;
              if (firstItem) {
                if (task == 3) {
                  firstItemTrueHeight = 0;
                } else {
                  firstItemTrueHeight = atPoint.yPos - itemPoint.yPos;
                }
                filled = Math.max(topItem.getBounds().height - firstItemTrueHeight + 1, 0);
                firstItem = false;
              } else {
                filled = filled + topItem.getBounds().height;
              }
            }
            // Cached items past the filled run are dropped from the end.
            while (slot < this.frontBuffer.getCount()) {
              this.items.removeAt(this.frontBuffer.getCount() - 1);
            }
            this.bottomStack.setCount(getModelSize() - index);
            // If the model end came first, extends the run upward above the anchor to fill the
            // view.
            int dy = getTopCount();
            TextLayout bottomItem;
            for (; (--dy >= 0) && (filled < contentRect.height); filled = filled + bottomItem.getBounds().height) {
              bottomItem = TextLayout.layoutParagraph(getItem(dy), getContentBounds().width, wordWrap);
              this.items.insert(bottomItem, 0);
            }
            this.topStack.setCount(dy + 1);
            break;
          }
          default:
            break;
        }
        // ensureVisible runs only when the cached run changed.
        if ((topIndex != this.getTopCount()) || (topItemCount != this.frontBuffer.getCount())) {
          ensureVisible();
        }
        // The final offset is the anchor item's top in the rebuilt layout plus the depth kept in
        // firstItemTrueHeight.
        Point point = getItemPosition(startIndex);
        point.subtract(contentRect.getTopLeft());
        point = toContentPoint(point);
        startY = point.yPos + firstItemTrueHeight;
        super.setOffset(horizontal, task, startY);
        this.updating = false;
        return;
      }
      super.setOffset(horizontal, task, amount);
    }
  }

  /**
   * autoLayout triggers a full update; otherwise only the empty-cache state is restored, and
   * layout waits for a later update or scroll.
   */
  public final synchronized void setModel(NodeSource source, boolean autoLayout) {
    model = source;
    if (autoLayout) {
      updateScroll(true);
    } else {
      resetLayout();
    }
  }

  public final void setVirtual(boolean virtual) {
    this.virtual = virtual;
  }

  final boolean isVirtual() {
    return virtual;
  }

  public final void setColors(int fore, int back) {
    this.foreColor = fore;
    this.backColor = back;
  }

  public final void setHighlights(HighlightMap value) {
    highlights = value;
  }

  /**
   * Every visibility change forces a cache rebuild.
   */
  public final boolean setVisible(boolean result) {
    result = super.setVisible(result);
    updateScroll(true);
    return result;
  }

  /**
   * Showing an overlay reapplies the scroll without resetting the cache.
   */
  protected final void onShowOverlay() {
    super.onShowOverlay();
    updateScroll(false);
  }

  private synchronized int getItemCount() {
    return items.size();
  }
}
