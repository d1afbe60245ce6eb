/*
 * Builds an evaluator over the shared example data sets and checks three things: that a combined
 * expression is evaluated point by point, that empty or broken expressions yield 0 with a reason
 * in errorMsg, and that the x range handed out is detached from the evaluator.
 */
package com.elsano.qutils.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CombinedDataSetEvaluatorTest {

    private static CombinedDataSetEvaluator evaluator(String expression) {
        DataSets dataSets = ChartJobsTest.exampleDataSets();
        for (int i = 0; i < dataSets.numberDataSets(); i++) {
            // Each data set gets its key so that the names used in the expressions below can refer
            // to it.
            dataSets.getDataSet(i).setDataSetNameKey(ChartUtilities.expressionKey(i));
        }
        SelectedXCombinedYDataSet selected = new SelectedXCombinedYDataSet(0, dataSets.getDataSet(0), dataSets.dataSets,
                new CombinedExpression(expression));
        return new CombinedDataSetEvaluator(selected);
    }

    @Test
    void keysAreVariablesEvaluatedPointByPoint() {
        CombinedDataSetEvaluator evaluator = evaluator("Y = B - 2 * C + A");
        // The expected value is written as B, 2·C and A at point 3, so it sums to 0.
        assertEquals(9.0 - 12.0 + 3.0, evaluator.yDataValue(3), 1e-12);
        assertEquals("OK", evaluator.errorMsg);
        assertEquals(-2.0, evaluator.yAxisRange().getMin(), 1e-12);
        assertEquals(70.0, evaluator.yAxisRange().getMax(), 1e-12);
    }

    @Test
    void anEmptyOrFailingExpressionGivesZeroAndSaysWhy() {
        CombinedDataSetEvaluator empty = evaluator("");
        assertEquals(0.0, empty.yDataValue(1));
        assertEquals("Empty expression", empty.errorMsg);

        CombinedDataSetEvaluator failing = evaluator("Y = B * ");
        assertEquals(0.0, failing.yDataValue(1));
        assertTrue(failing.errorMsg.startsWith("Error evaluating the expression: "));
    }

    @Test
    void theXRangeIsACopyOfTheData() {
        CombinedDataSetEvaluator evaluator = evaluator("Y = B");
        // Changing the returned range must not reach the evaluator, so the next call still reports
        // the data's maximum of 10.
        evaluator.xAxisRange().setMax(5.0);
        assertEquals(10.0, evaluator.xAxisRange().getMax());
    }
}
