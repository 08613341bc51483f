/*
 * Works with text in a mapped form, where each character is replaced by its index in a character
 * map that load reads. load fills the map, a CharInfo for each index, and the bracket and folding
 * tables, all in mapped form. The search, direction and bracket methods therefore expect mapped
 * input and rely on load having run. mapChars and stripUnmapped convert between real and mapped
 * text. The searches skip combining marks and fold letter variants, and findAll repeats
 * searchFolded along the text.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class TextUtil {
    public static String bracketPairs;
    private static String openBrackets;
    private static String closeBrackets;
    public static String mirroredBrackets;
    private static String letterVariants;
    private static String baseLetters;
    private static String joinerChars;
    private static String foldedChars;
    private static String foldTargets;
    /**
     * The single shared instance, holding the loaded map, the count and the CharInfo array.
     */
    private static TextUtil instance = new TextUtil();

    private boolean loaded = false;
    private String charMap;
    private int charCount = 0;
    private CharInfo[] charInfos = null;

    private TextUtil() {
    }

    public static int getCharCount() {
        return instance.charCount;
    }

    // Turns character map indices back into characters; indices outside the map are dropped.
    public static String stripUnmapped(String source) {
        int length = source == null ? 0 : source.length();
        StringBuffer output = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            try {
                char c;
                // charCount is set before the map is read, so a load cut short by an IOException
                // can leave the map shorter than the count; the catch drops such characters. With
                // map "abc", input indices 2, 0 and 5 give "ca".
                if ((c = source.charAt(i)) < instance.charCount) {
                    output.append(instance.charMap.charAt(c));
                }
            } catch (IndexOutOfBoundsException ignore) {
            }
        }

        return output.toString();
    }

    public static char charIndex(char c) {
        return (char) instance.charMap.indexOf(c);
    }

    // Replaces each character by its index in the character map; unknown characters are dropped.
    public static String mapChars(String s) {
        // With map "abc", "cab" becomes indices 2, 0 and 1, and stripUnmapped turns them back.
        // Non-empty input throws before load has set the map, because charMap is then null.
        int length = s == null ? 0 : s.length();
        StringBuffer stripped = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            int index = instance.charMap.indexOf(s.charAt(i));
            if (index != -1) {
                stripped.append((char) index);
            }
        }

        return stripped.toString();
    }

    /**
     * Text and pattern are both normalized first, so start counts positions in the normalized
     * text. A complete match is seen only at the top of the next step, so "abcd" searched for "bc"
     * gives a span from 1 to 3, and combining marks after the match are not included. An empty
     * pattern, or one longer than the text, returns an unset Span.
     */
    public static Span searchForward(String text, String pattern, int start) {
        char[] textArray = normalize(text).toCharArray();
        char[] patternArray = normalize(pattern).toCharArray();
        int textLen = textArray.length;
        int patternLen = patternArray.length;
        int textIdx = 0;
        int matchPos = 0;
        Span result = new Span();
        if (textLen < patternLen || patternLen == 0) {
            return result;
        }
        for (textIdx = start; textIdx < textLen; textIdx++) {
            if (matchPos >= patternLen) {
                result.setEnd(textIdx);
                return result;
            }

            CharInfo info;
            // Combining marks in the text neither advance nor reset a partial match.
            if (!(info = getCharInfo(textArray[textIdx])).isCombiningMark()) {
                if (textArray[textIdx] == patternArray[matchPos]) {
                    if (matchPos == 0) {
                        result.set(textIdx, textIdx);
                    }

                    ++matchPos;
                } else {
                    // A partial match that fails is looked at again from its second character.
                    if (matchPos > 0) textIdx = result.getStart();
                    matchPos = 0;
                }
            }
        }
        // A match that ends with the text ends there.
        if (matchPos >= patternLen) {
            result.setEnd(textLen);
        }

        return result;
    }

    /**
     * Scans forward from start over mapped text. Characters in foldedChars are folded through
     * foldTargets in both text and pattern, so variants compare equal.
     */
    public static Span searchFolded(String text, String pattern, int start) {
        // Unlike searchForward, the text is taken as already mapped and is neither normalized nor
        // lowercased; only folding applies, to both sides. Mapped "xab" followed by a combining
        // mark, searched for "ab", gives a span from 1 to 4.
        char[] textArray = text.toCharArray();
        char[] patternArray = foldChars(pattern);
        int textLen = textArray.length;
        int patternLen = patternArray.length;
        int textIdx = start;
        int matchPos = 0;
        Span result = new Span();
        if (textLen < patternLen || patternLen == 0) {
            return result;
        }

        while (textIdx < textLen) {
            CharInfo info = getCharInfo(textArray[textIdx]);
            if (matchPos >= patternLen) {
                break;
            }

            if (!info.isCombiningMark()) {
                char c = textArray[textIdx];
                int mapPos;
                if ((mapPos = foldedChars.indexOf(c)) >= 0) {
                    c = foldTargets.charAt(mapPos);
                }

                if (c == patternArray[matchPos]) {
                    if (matchPos == 0) {
                        result.set(textIdx, textIdx);
                    }

                    ++matchPos;
                } else {
                    // A partial match that fails is looked at again from its second character.
                    if (matchPos > 0) textIdx = result.getStart();
                    matchPos = 0;
                }
            }

            ++textIdx;
        }

        // After a full match, trailing combining marks are taken into the span's end.
        if (matchPos != 0 && matchPos >= patternLen) {
            while (textIdx < textLen && getCharInfo(textArray[textIdx]).isCombiningMark()) {
                ++textIdx;
            }

            result.setEnd(textIdx);
        }

        return result;
    }

    public static Vector findAll(String text, String pattern) {
        Vector result = new Vector();
        int i = 0;
        Span span;
        // Each search resumes at the end of the previous match, so matches never overlap: "aaa"
        // searched for "aa" yields one span, from 0 to 2. The loop stops at the first search that
        // returns a point span.
        while (!(span = searchFolded(text, pattern, i)).isPoint()) {
            result.addElement(span);
            i = span.getEnd();
        }

        return result;
    }

    public static char normalizeChar(char c) {
        return c;
    }

    public static char[] toCharArray(String text) {
        return text.toCharArray();
    }

    /**
     * The argument must be a mapped index below charCount; any other value falls outside
     * charInfos.
     */
    public static CharInfo getCharInfo(char c) {
        c = normalizeChar(c);
        return instance.charInfos[c];
    }

    /**
     * Returns the type of the first character whose bidi class is 1 or 2, and for those classes
     * the type equals the class. Null text, or text with no such character, gives 0.
     */
    public static byte getDirection(String text) {
        if (text != null) {
            int i = 0;
            int l = text.length();

            for (; i < l && !getCharInfo(text.charAt(i)).isStrongDirection(); ++i) {
            }

            if (Span.inRange(i, 0, l - 1)) {
                return getCharInfo(text.charAt(i)).getType();
            }
        }

        return 0;
    }

    /**
     * Expects a mapped character, since openBrackets holds mapped indices.
     */
    public static boolean isOpeningBracket(char c) {
        if (openBrackets.indexOf(c) >= 0) {
            return true;
        }

        return false;
    }

    public static boolean isClosingBracket(char c) {
        if (closeBrackets.indexOf(c) >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Resource layout: an unsigned short count, then, for each character, the character itself and
     * three unsigned shorts for its CharInfo. State is cleared first, so a missing source leaves
     * the count at 0 and no map.
     */
    public static void load(String fileName) {
        instance.charCount = 0;
        if (instance.charInfos != null) {
            instance.charInfos = null;
        }

        instance.charMap = null;
        BinaryReader reader = null;

        try {
            reader = new BinaryReader(new ResourceInputStream(fileName));
            if (reader.hasSource()) {
                instance.charCount = reader.readUnsignedShort();
                instance.charMap = "";
                instance.charInfos = new CharInfo[instance.charCount];

                for (int i = 0; i < instance.charCount; ++i) {
                    char c = reader.readChar();
                    instance.charMap = instance.charMap + c;
                    instance.charInfos[i] = new CharInfo(instance);
                    instance.charInfos[i].info[0] = reader.readUnsignedShort();
                    instance.charInfos[i].info[1] = reader.readUnsignedShort();
                    instance.charInfos[i].info[2] = reader.readUnsignedShort();
                }

                // Built after the map because mapChars needs it. mirroredBrackets swaps each pair
                // of bracketPairs in place. These position-aligned tables stay aligned only if
                // every listed character is in the map, since mapChars drops the rest.
                bracketPairs = mapChars("()[]{}\u00ab\u00bb\ufd3e\ufd3f");
                openBrackets = mapChars("([{\u00ab\ufd3e");
                closeBrackets = mapChars(")]}\u00bb\ufd3f");
                mirroredBrackets = mapChars(")(][}{\u00bb\u00ab\ufd3f\ufd3e");
                letterVariants = mapChars("\u0622\u0623\u0625\u0626\u0649\u06cc\u0629\u0624\u06a9");
                baseLetters = mapChars("\u0627\u0627\u0627\u064a\u064a\u064a\u0647\u0648\u0643");
                joinerChars = mapChars(" \u200c\u200e\u200f");
                // foldedChars and foldTargets are position-aligned. Each variant folds to the
                // character at the same index, and the four joiner characters fold to mapped
                // spaces.
                foldedChars = letterVariants + joinerChars;
                foldTargets = baseLetters + mapChars("    ");
                return;
            }
        } catch (IOException ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }

        }

    }

    /**
     * Returns a new array in which every foldedChars character is replaced by its foldTargets
     * counterpart.
     */
    private static char[] foldChars(String text) {
        char[] chars;
        int length = (chars = text.toCharArray()).length;

        for (int i = 0; i < length; ++i) {
            int index = foldedChars.indexOf(chars[i]);
            if (index >= 0) {
                chars[i] = foldTargets.charAt(index);
            }
        }

        return chars;
    }

    /**
     * Folds in mapped form, turns the result back into real characters so they can be lowercased,
     * then maps again; a lowercase form missing from the map is dropped.
     */
    private static String normalize(final String text) {
        return mapChars(stripUnmapped(String.valueOf(foldChars(text))).toLowerCase());
    }

    /**
     * Unmaps before trimming because String.trim removes characters up to U+0020, and mapped
     * indices that small stand for real characters.
     */
    public static String trimMapped(String s) {
        return mapChars(stripUnmapped(s).trim());
    }
}
