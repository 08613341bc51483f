package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Singleton registry of widgets with flag masks.
 * Maintains a list of RegistryEntry objects; an entry matches a widget by
 * instance or by class. Access is synchronized.
 */
public final class WidgetRegistry {
    private static WidgetRegistry instance;
    private Vector entries;

    /**
     * Get the singleton instance of the widget registry. Lazy-loads on first
     * call.
     */
    public static WidgetRegistry getInstance() {
        if (instance == null) {
            instance = new WidgetRegistry();
        }

        return instance;
    }

    /**
     * Private constructor for singleton pattern.
     */
    private WidgetRegistry() {
        this.entries = new Vector();
    }

    /**
     * Register a widget instance with flags. If widget already
     * registered with all these flags, operation is ignored.
     */
    public final synchronized void register(Widget widget, int flags) {
        Enumeration enumeration = this.entries.elements();

        while (enumeration.hasMoreElements()) {
            RegistryEntry entry = (RegistryEntry) enumeration.nextElement();
            // Skipped only when the same instance already covers every requested bit. An entry
            // with 0b110 absorbs 0b010, but 0b001 adds a second entry.
            if (entry.target == widget && Flags.allIntMaskSet(entry.flags, flags)) {
                return;
            }
        }

        this.entries.addElement(new RegistryEntry(this, null, flags, widget));
    }

    /**
     * Unregister a widget whose entry has all flag bits set.
     */
    public final synchronized boolean unregister(Widget widget) {
        // -1 has all 32 bits set, so only an entry registered with flags -1 matches.
        return this.removeEntry(widget, -1);
    }

    /**
     * Remove the first registry entry for a widget matching specified flags.
     */
    public final synchronized boolean removeEntry(Widget widget, int flags) {
        Enumeration enumeration = this.entries.elements();
        // Enumeration gives no position, so the index is counted alongside. Returning right after
        // the removal means the enumeration is never used on the changed Vector.
        int index = 0;

        while (enumeration.hasMoreElements()) {
            RegistryEntry entry = (RegistryEntry) enumeration.nextElement();
            // Only the first match is removed; further entries for the same widget remain.
            if (entry.target == widget && Flags.allIntMaskSet(entry.flags, flags)) {
                this.entries.removeElementAt(index);
                return true;
            }

            ++index;
        }

        return false;
    }

    /**
     * Check if widget has an entry with all flag bits set.
     */
    public final synchronized boolean hasEntry(Widget widget) {
        // Same all-bits rule as unregister.
        return this.containsEntry(widget, -1);
    }

    /**
     * Check if widget class/instance matches any registry entry.
     */
    public final synchronized boolean containsEntry(Widget widget, int flags) {
        Enumeration enumeration = this.entries.elements();

        while (enumeration.hasMoreElements()) {
            RegistryEntry entry = (RegistryEntry) enumeration.nextElement();
            // Class.equals matches the exact class only, not subclasses.
            if ((widget.getClass().equals(entry.targetClass) || entry.target == widget)
                    && Flags.allIntMaskSet(entry.flags, flags)) {
                return true;
            }
        }

        return false;
    }
}
