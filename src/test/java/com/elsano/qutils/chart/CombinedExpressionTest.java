/*
 * Checks the messages CombinedExpression gives for invalid text, and how valid text is split into
 * its two sides.
 */
package com.elsano.qutils.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CombinedExpressionTest {

    /**
     * Asserts that the text is rejected and returns the reason, so each case below fits on one
     * line.
     */
    private static String invalidBecause(String text) {
        CombinedExpression expression = new CombinedExpression(text);
        assertFalse(expression.isValid());
        return expression.errorMsg;
    }

    @Test
    void isValidNamesWhatIsMissing() {
        // Each text lacks one part and the message names it; blanks alone around the = sign don't
        // count as a side.
        assertEquals("Expression is empty", invalidBecause(null));
        assertEquals("Expression is empty", invalidBecause(""));
        assertEquals("Expression does not contains an = sign", invalidBecause("B + C"));
        assertEquals("Expression does not include a left-hand-side", invalidBecause(" = B + C"));
        assertEquals("Expression does not include a right-hand-side", invalidBecause("Y = "));
    }

    @Test
    void aValidExpressionSplitsAtTheFirstEqualsSign() {
        // Only the first = divides the text, so == stays whole on the right, and both sides come
        // back trimmed.
        CombinedExpression expression = new CombinedExpression("Y = B == C");
        assertTrue(expression.isValid());
        assertEquals("Y", expression.lhs());
        assertEquals("B == C", expression.rhs());
    }
}
