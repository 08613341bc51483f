package unnamed;

/**
 * Table of single-bit byte masks, highest bit first.
 */
public final class BitMasks {
    /**
     * Index i masks bit 7-i; -128 is 0x80 written as a signed byte.
     */
    private static byte[] bitMasks = new byte[]{-128, 64, 32, 16, 8, 4, 2, 1};
}
