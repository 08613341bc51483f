/*
 * Keeps objects in one Vector in insertion order and forwards each call to it; only get and the
 * two end removals check bounds themselves.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered list of objects. Reads outside the range give null, and removals from an empty list
 * return false.
 */
public class ItemList {

	Vector items;

	public ItemList(byte capacity) {
		// capacity is only the Vector's starting size, and the list grows past it.
		items = new Vector(capacity);
	}

	public final void add(Object item) {
		items.addElement(item);
	}

	public final void insert(Object item, int index) {
		items.insertElementAt(item, index);
	}

	public final void set(Object item, int index) {
		items.setElementAt(item, index);
	}

	public final Object get(int index) {
		// The bounds are 0 and size - 1, so on an empty list every index, getFirst's 0 included,
		// gives null.
		return Span.inRange(index, 0, items.size() - 1) ? items.elementAt(index) : null;
	}

	public final Object getFirst() {
		return get(0);
	}

	public final int indexOf(Object item) {
		return items.indexOf(item);
	}

	public final int size() {
		return items.size();
	}

	public final Enumeration elements() {
		return items.elements();
	}

	public final void removeAt(int index) {
		// Insert, set and removeAt pass the index straight to Vector, which throws
		// ArrayIndexOutOfBoundsException when it is out of range.
		items.removeElementAt(index);
	}

	public final boolean removeFirst() {
		if (items.isEmpty()) {
			return false;
		}
		items.removeElementAt(0);
		return true;
	}

	public final boolean removeLast() {
		if (items.isEmpty()) {
			return false;
		}
		items.removeElementAt(items.size() - 1);
		return true;
	}

	public final void clear() {
		items.removeAllElements();
	}
}
