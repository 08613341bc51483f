package unnamed;

/**
 * Bitwise flag utilities for managing binary state flags.
 * Provides static helper methods for common flag operations (set, clear, check)
 * and instance methods for flag storage.
 * Uses bitwise OR/AND operations to combine and test flags.
 */
public class Flags {
    private int bits;

    /**
     * Clear bits in a byte value using AND-NOT operation.
     * @param flags the byte to clear bits from
     * @param mask the bit pattern to clear
     * @return the byte with specified bits cleared
     */
    public static byte clearMask(byte flags, byte mask) {
        // Both bytes are widened to int and the result is cast back. For example, flags -1 with
        // mask 0x0F gives 0xF0, which is -16.
        return (byte)(flags & ~mask);
    }

    /**
     * Check if any of the specified bits are set in the byte.
     * @param flags the byte to check
     * @param mask the bits to test
     * @return true if any of the mask bits are set
     */
    public static boolean anyMaskSet(byte flags, byte mask) {
        return (flags & mask) != 0;
    }

    /**
     * Check if any of the specified bits are set in the integer.
     * @param flags the integer to check
     * @param mask the bits to test
     * @return true if any of the mask bits are set
     */
    public static boolean anyIntMaskSet(int flags, int mask) {
        return (flags & mask) != 0;
    }

    /**
     * Check if all specified bits are set in the byte.
     * @param flags the byte to check
     * @param mask the bits to test
     * @return true if all mask bits are set
     */
    public static boolean allMaskSet(byte flags, byte mask) {
        // A zero mask counts as all set, while anyMaskSet with a zero mask is always false.
        return (flags & mask) == mask;
    }

    /**
     * Check if all specified bits are set in the integer.
     * @param flags the integer to check
     * @param mask the bits to test
     * @return true if all mask bits are set
     */
    public static boolean allIntMaskSet(int flags, int mask) {
        return (flags & mask) == mask;
    }

    /**
     * Create a new Flags instance with all bits initialized to zero.
     */
    public Flags() {
        this.bits = 0;
    }

    /**
     * Create a new Flags instance with initial flags set.
     * @param initialFlags the initial flag bit pattern
     */
    public Flags(int initialFlags) {
        this.bits = initialFlags;
    }

    /**
     * Check if this instance has any of the specified flags set.
     * @param flag the flag(s) to check
     * @return true if any of the specified flags are set
     */
    public final boolean hasFlag(int flag) {
        // When flag has several bits, this is true if any one of them is set; allIntMaskSet
        // requires all of them.
        return (this.bits & flag) != 0;
    }

    /**
     * Set this instance to include the specified flag(s).
     * @param flag the flag(s) to set
     */
    public final void setFlag(int flag) {
        this.bits |= flag;
    }

    /**
     * Clear this instance from the specified flag(s).
     * @param flag the flag(s) to clear
     */
    public final void clearFlag(int flag) {
        // For example, bits 0b0101 with flag 0b0100 leave 0b0001. Clearing a bit that is not set
        // changes nothing.
        this.bits &= ~flag;
    }
}
