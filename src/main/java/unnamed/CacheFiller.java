/*
 * Lays out every paragraph of a non-virtual ParagraphListView on a background thread. Each layout
 * is appended to the view's cache and taken out of its bottom stack. start() stops a running pass
 * by clearing the shared thread field and joining that thread, then resets the layout and starts a
 * new pass.
 */
package unnamed;

public final class CacheFiller implements Runnable {

  final private ParagraphListView list;
  private volatile Thread thread;

  public CacheFiller(ParagraphListView list) {
    this.list = list;
  }

  public final void start() {
    Thread old = thread;
    thread = null;
    if (old != null) {
      try {
        old.join();
      } catch (InterruptedException e) {
      }
    }
    list.resetLayout();
    thread = new Thread(this);
    thread.start();
  }

  public final void run() {

    if (list.isVirtual()) return;
    if (list.getModelSize() <= 0) return;

    boolean changedPosition = true;
    int length = list.getModelSize();
    int i = list.items.size();
    int dy = 0;
    Rect destRect = list.getContentBounds();
    // The loop ends when start() replaces thread, when the model is exhausted, or when a layout
    // returns null.
    while (Thread.currentThread() == thread && i < length) {
      Paragraph item = list.getItem(i);
      TextLayout itemTextView = TextLayout.layoutParagraph(item, destRect.width, list.wordWrap);
      if (itemTextView == null) {
        break;
      }
      list.items.add(itemTextView);
      list.bottomStack.setCount(list.bottomStack.getCount() - 1);
      dy = dy + itemTextView.getBounds().height;
      // Max offset stays unset until the first screen fills, then tracks the overflow; for
      // example, a 300 px viewport with 350 px laid out gives 50.
      if (changedPosition) {
        // start scrolling only once the first screen is full
        if (dy >= destRect.height) {
          changedPosition = false;
          dy = dy - destRect.height;
          list.setMaxOffset(false, dy, false);
        }
      } else {
        list.setMaxOffset(false, dy, false);
      }
      i++;
    }
    if (list.isShowingChain()) {
      list.requestRepaint();
    }
  }
}
