package unnamed;

/**
 * 16-bit flag storage using a short; only the lowest bit is used.
 */
public final class ShortFlags {
    private short flags = 0;

    /**
     * Check if the lowest bit is set.
     * @param flag ignored
     * @return true if (flags & 1) > 0
     */
    public final boolean isFlagSet(short flag) {
        // The argument is ignored; only bit 0 is ever tested or set.
        return (this.flags & 1) > 0;
    }

    /**
     * Set the lowest bit (OR with 1).
     * @param flag ignored
     */
    public final void setFlag(short flag) {
        this.flags |= 1;
    }

    /**
     * Clear all flag bits (AND with NOT flags = 0).
     */
    public final void clearFlags() {
        // x & ~x is always 0, so every bit is cleared.
        this.flags &= ~this.flags;
    }
}
