/*
 * Keeps contact entries in a vector in list order, with bounds-checked access through Span.inRange
 * and a sort by name. getString returns an entry's name, so the list can serve as a StringLookup.
 */
package unnamed;

import java.util.Vector;

/**
 * Holds contact entries in list order; getCount and size both return the entry count.
 */
public final class ContactEntryList implements StringLookup {
    Vector entries = new Vector(100);

    public final int size() {
        return this.entries.size();
    }

    public final ContactEntry getEntry(int i) {
        return !Span.inRange(i, 0, this.entries.size() - 1) ? null : (ContactEntry) this.entries.elementAt(i);
    }

    private boolean setEntry(ContactEntry entry, int i) {
        if (Span.inRange(i, 0, this.entries.size() - 1)) {
            this.entries.setElementAt(entry, i);
            return true;
        }
        return false;
    }

    public final String getString(int i) {
        return getEntry(i).name;
    }

    public final int getCount() {
        return this.entries.size();
    }

    /**
     * Stable insertion sort: an entry smaller than its left neighbour is carried left past each
     * larger name, and each of those names moves up one slot. Names built by ContactLists hold map
     * indices, so the order follows map position.
     */
    public final void sortByName() {
        int j;
        int k = this.entries.size();
        for (int i = 1; i < k; i++) {
            ContactEntry entry = getEntry(i);
            if (entry.name.compareTo(getEntry(i - 1).name) < 0) {
                j = i - 1;
                while (j >= 0 && getEntry(j).name.compareTo(entry.name) > 0) {
                    setEntry(getEntry(j), j + 1);
                    j--;
                }
                setEntry(entry, j + 1);
            }
        }
    }
}
