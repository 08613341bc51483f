/*
 * Named item that also holds an ordered list of child items, reachable by index, by key or by the
 * item itself. An item equal to one already held is not added again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemGroup extends NamedItem implements ItemCollection {

    private Vector items;

    public ItemGroup(String title, String key) {
        super(title, key);
        this.items = new Vector();
    }

    /**
     * Linear scan that compares each child's key using equals, so every child must have a non-null
     * key. Returns -1 when none matches.
     */
    public final int indexOfKey(String key) {
        Enumeration e = this.items.elements();
        int i = 0;
        while (e.hasMoreElements()) {
            if (((Item) e.nextElement()).getKey().equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }
	
	public final int indexOfItem(Item item) {
	    return this.items.indexOf(item);
	}
    
    public final int getSize() {
        return this.items.size();
    }
   
    /**
     * Out-of-range indexes, any index on an empty group among them, return false and change
     * nothing.
     */
    public final boolean removeItem(int index) {
        if (!Span.inRange(index, 0, this.items.size() - 1)) {
            return false;
        }
        this.items.removeElementAt(index);
        return true;
    }

    public final void addItem(Item item) {
        if (this.indexOfItem(item) >= 0) {
            return;
        }
        this.items.addElement(item);
    }
    
    public final Item getItem(int index) {
        if (!Span.inRange(index, 0, this.items.size() - 1)) {
            return null;
        }
        return (Item) this.items.elementAt(index);
    }
    
}
