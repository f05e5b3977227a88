package io.mend.core.parser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Determines the row and column of a character within some string.
 * Caches output for future use.
 *
 */
public class CharacterIndexToRowAndColumnConversion {

    private final String fileNameOrDescriptionForLog;

    private final String txt;
    /**
     * Built lazily on first use and then kept. Entries are ascending, which the binary search in
     * computeCachedRowAndColumn relies on. txt is final, so the cache never goes stale.
     */
    private int[] newlinePositionsCache = null;
    private int cachedIdx = -1;
    /**
     * Row and column of the last queried index, so getRow and getColumn for the same index compute
     * only once. These fields are updated without synchronization.
     */
    private int cachedRow;
    private int cachedColumn;
    private final boolean useCodePoints;

    public CharacterIndexToRowAndColumnConversion(final String fileNameOrDescriptionForLog, final String txt) {
        this.fileNameOrDescriptionForLog = fileNameOrDescriptionForLog;
        this.txt = txt;
        this.useCodePoints = false;
    }

    /**
     * @param useCodePoints Indicates whether this data structure should use {@link String#codePoints} or {@link String#charAt} and {@link
     * String#length}.
     */
    public CharacterIndexToRowAndColumnConversion(final String fileNameOrDescriptionForLog, final String txt, final boolean useCodePoints) {
        this.fileNameOrDescriptionForLog = fileNameOrDescriptionForLog;
        this.txt = txt;
        this.useCodePoints = useCodePoints;
    }

    public String getFileNameOrDescriptionForLog() {
        return fileNameOrDescriptionForLog;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * Make the index of a character that is positioned by its 1-based row and column.
     *
     * @param row    The 1-based row, as typically configured in an IDE.
     * @param column The 1-based column, as typically configured in an IDE.
     * @return The 0-based character index, or -1 if the 1-based row is out of bounds.
     */
    public int mkCharacterIndexOrMinus1(final int row, final int column) {
        // Example: for "ab\ncd" the line ends are [2], so row 2, column 1 gives 2 + 1 = 3, the
        // 'c'. Column is not checked against the line length.
        final int r0 = row - 1;

        // The first line always starts at index zero, even though the column never is zero.
        if (r0 == 0) {
            return column - 1;
        } else {
            final int[] newlinePositions = getOrCreateNewlinePositions();

            // Row 0 or less, or a row past the last line end plus one, gives -1; "ab\ncd" has rows
            // 1 and 2 only.
            if (r0 - 1 < 0 || r0 - 1 >= newlinePositions.length) {
                return -1;
            } else {
                return newlinePositions[r0 - 1] + column;
            }
        }
    }

    public int getRow(final int idx) {
        if (idx != cachedIdx) {
            computeCachedRowAndColumn(idx);
        }

        return cachedRow;
    }

    private void computeCachedRowAndColumn(final int idx) {
        final int[] newlinePositions = getOrCreateNewlinePositions();

        // A line end belongs to the line it ends. With [2] for "ab\ncd", index 2 is found at pos
        // 0, giving row 1, column 3. Index 3 gives insertion point 1, so row 2, column 3 - 2 = 1.
        final int pos = Arrays.binarySearch(newlinePositions, idx);
        cachedIdx = idx;
        if (pos >= 0) {
            cachedRow = 1 + pos;
            cachedColumn = (pos == 0 ? 1 + newlinePositions[pos] : newlinePositions[pos] - newlinePositions[pos - 1]);
        } else {
            final int insertionPosition = -pos - 1;
            cachedRow = 1 + insertionPosition;
            if (0 == insertionPosition) {
                cachedColumn = 1 + idx;
            } else {
                cachedColumn = idx - newlinePositions[insertionPosition - 1];
            }
        }
    }

    public int getColumn(final int idx) {
        if (idx != cachedIdx) {
            computeCachedRowAndColumn(idx);
        }

        return cachedColumn;
    }

    /**
     * Returns the 0-based positions of line ends: each '\n', each lone '\r', and the '\n' of sequences '\r\n'.
     *
     * @return The 0-based positions of line ends.
     */
    private int[] getOrCreateNewlinePositions() {
        if (null == newlinePositionsCache) {
            final ArrayList<Integer> newlinePositions = new ArrayList<>();

            if (useCodePoints) {
                // Indices are then code-point counts, not char counts. The two differ after a
                // surrogate pair, so callers must use the unit chosen at construction.
                final int[] codePoints = txt.codePoints().toArray();
                final int sz = codePoints.length;
                for (int i = 0; i < sz; i++) {
                    if ('\n' == codePoints[i]) {
                        newlinePositions.add(i);
                    } else if ('\r' == codePoints[i]) {
                        // "\r\n" is recorded once, at its '\n', so the pair ends a single line.
                        // The column of that '\n' also counts the '\r'.
                        if ((i + 1) < sz && '\n' == codePoints[i + 1]) {
                            i += 1;
                        }
                        newlinePositions.add(i);
                    }
                }
            } else {
                final int sz = txt.length();
                for (int i = 0; i < sz; i++) {
                    if ('\n' == txt.charAt(i)) {
                        newlinePositions.add(i);
                    } else if ('\r' == txt.charAt(i)) {
                        if ((i + 1) < sz && '\n' == txt.charAt(i + 1)) {
                            i += 1;
                        }
                        newlinePositions.add(i);
                    }
                }
            }

            newlinePositionsCache = new int[newlinePositions.size()];
            for (int i = 0; i < newlinePositionsCache.length; i++) {
                newlinePositionsCache[i] = newlinePositions.get(i);
            }
        }

        return newlinePositionsCache;
    }
}
