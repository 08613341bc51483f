package unnamed;

import java.util.Vector;

/**
 * Searches the text shown in a PageBrowser, paragraph by paragraph. Every match of the query is
 * highlighted, and a step moves the view to the next one. Matching folds letter variants
 * (TextUtil.findAll).
 */
public final class TextHandler extends SearchEngine implements HighlightMap {
    private PageBrowser view;
    /** The paragraph and char offset of the match shown last. */
    private int index;
    private int offset;

    public final void bind(PageBrowser view, SearchListener listener) {
        this.view = view;
        this.listener = listener;
        view.setHighlights(this);
    }

    public final Vector getSpans(int index) {
        Paragraph paragraph = view.getItem(index);
        return paragraph == null ? null : TextUtil.findAll(paragraph.getPlainText(), getQuery());
    }

    protected final boolean search(boolean forward, boolean continuing) {
        int count = view.getModelSize();
        if (!continuing) {
            index = view.getCaretPosition().start;
            offset = forward ? -1 : Integer.MAX_VALUE;
        }
        total = forward ? count - index : index + 1;
        fire(continuing ? 4 : 1);
        for (; index >= 0 && index < count && !isStopped(); index += forward ? 1 : -1) {
            Vector spans = getSpans(index);
            Span match = null;
            for (int i = 0; spans != null && i < spans.size(); i++) {
                Span span = (Span) spans.elementAt(i);
                if (forward ? match == null && span.getStart() > offset : span.getStart() < offset) {
                    match = span;
                }
            }
            if (match != null) {
                offset = match.getStart();
                view.jumpTo(index, offset, (byte) 2);
                view.propagateRect(view.getItemRect(index));
                return true;
            }
            offset = forward ? -1 : Integer.MAX_VALUE;
            fire(2);
        }
        // Stay on the last paragraph, so a step back from the end finds the last match.
        index = Span.clamp(index, 0, count - 1);
        return false;
    }
}
