/*
 * Base for layout sources of item rectangles. The item count comes from an attached ItemList, or
 * from a count set while none is attached. Subclasses supply fill and getItemsAt. getItemAt reads
 * the first rect of a one-item range, and collect unions every item's rect into one size.
 */
package unnamed;

import java.util.Vector;

public abstract class AbstractItemSource {

    protected ItemList source;
    protected LayoutOptions options;
    private int index;
    private int count;
    protected int width;

    public AbstractItemSource() {
        this(null);
    }

    /**
     * A null options argument is replaced by a DefaultLayoutOptions, so getOptions never returns
     * null after construction.
     */
    public AbstractItemSource(LayoutOptions options) {
        if (options == null) {
            options = new DefaultLayoutOptions(true, new Size(), (byte) 4, false, false);
        }
        this.options = options;
        this.source = null;
        this.index = 0;
        this.count = 0;
    }

    public boolean setSource(ItemList source) {
        this.source = source;
        return true;
    }

    /**
     * Returns false and keeps the old count while a source is attached, since getCount then reads
     * the source's size instead.
     */
    public final boolean setCount(int count) {
        if (source != null) {
            return false;
        }
        this.count = count;
        return true;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getCount() {
        return source != null ? source.items.size() : count;
    }

    public Rect getItemAt(int position) {
        Vector items = getItemsAt(position, position);
        return items != null ? (Rect) items.elementAt(0) : null;
    }

    /**
     * The Rect handed to fill is a scratch value that callers never see; only the returned index
     * is kept.
     */
    public final int findIndex(int x, int y, boolean exact) {
        return fill(x, y, new Rect(), exact);
    }

    public abstract int fill(int x, int y, Rect ref, boolean exact);

    public abstract Vector getItemsAt(int start, int end);

    public final LayoutOptions getOptions() {
        return this.options;
    }

    public Size collect() {
        Rect union = new Rect();

        int n = this.getCount();
        for (int i=0; i < n; i++) {
            union.union(this.getItemAt(i));
        }
        return union.getSize();
    }
}
