/*
 * Vector-backed list of Paragraph nodes that only grows or is cleared, read by index through
 * NodeSource.
 */
package unnamed;

import java.util.Vector;

public class NodeList implements NodeSource {

    private Vector items;

    public NodeList() {
        this.items = new Vector();
    }

    public final void clear() {
        if (this.items.size() > 0) {
            this.items.removeAllElements();
        }
    }

    /**
     * Returns null rather than throwing for an index outside 0 to count - 1.
     */
    public final Paragraph getNode(int i) {
        if (!Span.inRange(i, 0, this.items.size() - 1)) {
            return null;
        }
        return (Paragraph) this.items.elementAt(i);
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Creates the Paragraph for the style and appends it before returning it, so the caller fills
     * a node already in the list.
     */
    public final Paragraph addNode(Style t) {
        Paragraph node = new Paragraph(t);
        this.items.addElement(node);
        return node;
    }
}
