package unnamed;

import java.util.Vector;

/**
 * Searches the text shown in a PageBrowser, paragraph by paragraph. Every match of the query is
 * highlighted, and a step moves the view to the next one. Matching folds letter variants
 * (TextUtil.findAll).
 */
public final class TextHandler extends SearchEngine implements HighlightMap {
    private PageBrowser view;
    /** The paragraph and char offset of the match shown last; index -1 before there is one. */
    private int index = -1;
    private int offset;
    /** The paragraph at the top of the view once that match was shown. */
    private int top;

    public final void bind(PageBrowser view, SearchListener listener) {
        this.view = view;
        this.listener = listener;
        view.setHighlights(this);
        index = -1;
    }

    /** A new query, like a new binding, forgets the match shown last. */
    public final void start(String query, boolean forward, boolean jump) {
        index = -1;
        super.start(query, forward, jump);
    }

    /** Called for each paragraph as it is painted: with no query there is nothing to look for. */
    public final Vector getSpans(int index) {
        Paragraph paragraph = view.getItem(index);
        return paragraph == null || getQuery().length() == 0 ? null : TextUtil.findAll(paragraph.getPlainText(), getQuery());
    }

    protected final boolean search(boolean forward, boolean continuing) {
        int count = view.getModelSize();
        int p = index, at = offset;
        // Past the match shown last, unless the view has moved since: then from the top of the view.
        if (index < 0 || !continuing && view.getCaretPosition().start != top) {
            p = view.getCaretPosition().start;
            at = forward ? -1 : Integer.MAX_VALUE;
        }
        total = forward ? count - p : p + 1;
        fire(continuing ? 4 : 1);
        for (; p >= 0 && p < count && !isStopped(); p += forward ? 1 : -1) {
            Vector spans = getSpans(p);
            Span match = null;
            for (int i = 0; spans != null && i < spans.size(); i++) {
                Span span = (Span) spans.elementAt(i);
                if (forward ? match == null && span.getStart() > at : span.getStart() < at) {
                    match = span;
                }
            }
            if (match != null) {
                index = p;
                offset = match.getStart();
                view.jumpTo(index, offset, (byte) 2);
                view.propagateRect(view.getItemRect(index));
                top = view.getCaretPosition().start;
                return true;
            }
            at = forward ? -1 : Integer.MAX_VALUE;
            fire(2);
        }
        return false;
    }
}
