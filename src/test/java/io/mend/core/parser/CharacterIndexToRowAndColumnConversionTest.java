/*
 * Checks conversion in both directions between character indices and 1-based row and column,
 * across LF, CRLF and lone CR endings, counting either chars or code points.
 */
package io.mend.core.parser;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CharacterIndexToRowAndColumnConversionTest {

    /**
     * Asks for each column before its row, so both the computing and the cached path are taken.
     */
    private static String positions(final CharacterIndexToRowAndColumnConversion conversion, final int... indices) {
        return Arrays.stream(indices).mapToObj(idx -> {
            final int column = conversion.getColumn(idx);
            return conversion.getRow(idx) + ":" + column;
        }).collect(Collectors.joining(" "));
    }

    @Test
    void rowsAndColumnsAcrossLineEnds() {
        // indices: a0 b1 \n2 c3 d4 \r5 \n6 e7 f8 \r9 g10
        final CharacterIndexToRowAndColumnConversion conversion = new CharacterIndexToRowAndColumnConversion("t", "ab\ncd\r\nef\rg");
        // Index 6, the LF of CRLF, stays on row 2 at column 4, and index 9, a lone CR, ends row 3
        // at column 3.
        assertEquals("1:1 1:3 2:1 2:3 2:4 3:1 3:3 4:1", positions(conversion, 0, 2, 3, 5, 6, 7, 9, 10));
        // In the reverse mapping, row 1, column 2 is index 1, while row 5, past the text, and row
        // 0 both give -1.
        assertEquals(1, conversion.mkCharacterIndexOrMinus1(1, 2));
        assertEquals(3, conversion.mkCharacterIndexOrMinus1(2, 1));
        assertEquals(7, conversion.mkCharacterIndexOrMinus1(3, 1));
        assertEquals(10, conversion.mkCharacterIndexOrMinus1(4, 1));
        assertEquals(-1, conversion.mkCharacterIndexOrMinus1(5, 1));
        assertEquals(-1, conversion.mkCharacterIndexOrMinus1(0, 1));
    }

    @Test
    void codePointsCountASurrogatePairOnce() {
        final String txt = "\uD83D\uDE00\nx";
        final CharacterIndexToRowAndColumnConversion chars = new CharacterIndexToRowAndColumnConversion("t", txt);
        // The argument true switches indices and columns to code points.
        final CharacterIndexToRowAndColumnConversion codePoints = new CharacterIndexToRowAndColumnConversion("t", txt, true);
        // Counting chars, the newline is index 2 at column 3; counting code points, the surrogate
        // pair is one unit, so the newline is index 1 at column 2 and row 2 starts at index 2
        // instead of 3.
        assertEquals("1:3 2:1", positions(chars, 2, 3));
        assertEquals("1:2 2:1", positions(codePoints, 1, 2));
        assertEquals(3, chars.mkCharacterIndexOrMinus1(2, 1));
        assertEquals(2, codePoints.mkCharacterIndexOrMinus1(2, 1));
    }
}
