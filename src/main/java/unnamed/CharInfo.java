package unnamed;

/**
 * Three unsigned shorts per character, read by TextUtil.load. getType uses the low two bits of
 * info[1]. Only values 1 and 2 of info[1] count as strong. A combining mark is one where mask 2
 * is set in info[2] and mask 256 is clear in info[0].
 */
public final class CharInfo {
    protected int[] info = new int[3];

    public CharInfo(TextUtil enclosingTextUtil) {
    }

    public final byte getType() {
        return (byte) (info[1] & 3);
    }

    public final int getBidiClass() {
        return info[1];
    }

    public final boolean canBreakAfter() {
        return Flags.allIntMaskSet(info[0], 64);
    }

    public final boolean isDirectionMark() {
        return Flags.allIntMaskSet(info[0], 32);
    }

    public final boolean isCombiningMark() {
        return Flags.allIntMaskSet(info[2], 2) && !Flags.allIntMaskSet(info[0], 256);
    }

    public final boolean isDigit() {
        return Flags.allIntMaskSet(info[0], 4);
    }

    public final boolean isStrongDirection() {
        return this.info[1] == 1 || this.info[1] == 2;
    }

    public final boolean isSpace() {
        return Flags.anyIntMaskSet(info[0], 8);
    }
}
