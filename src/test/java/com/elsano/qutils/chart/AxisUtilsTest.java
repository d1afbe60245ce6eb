/*
 * Unit checks of the chart's axis helpers: rounding a value up to 1, 2 or 5 times a power of ten,
 * placing evenly stepped labels over a range, and formatting label values plainly or with one
 * shared exponent.
 */
package com.elsano.qutils.chart;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.DecimalFormat;

import org.junit.jupiter.api.Test;

class AxisUtilsTest {

    private static final DecimalFormat PLAIN = new DecimalFormat("0.0");
    private static final DecimalFormat SCIENTIFIC = new DecimalFormat("0.#E0");

    @Test
    void roundUpGoesToTheNextOneTwoOrFiveTimesAPowerOfTen() {
        assertEquals(0.5, AxisUtils.roundUp(0.37), 1e-12);
        // 340 lies between 200 and 500, so the next value in the 1, 2, 5 sequence at the hundreds
        // is 500.
        assertEquals(500.0, AxisUtils.roundUp(340.0), 1e-9);
        assertEquals(2.0, AxisUtils.roundUp(1.5), 1e-12);
        assertEquals(1.0, AxisUtils.roundUp(1.0), 1e-12);
        assertEquals(100.0, AxisUtils.roundUp(51.0), 1e-9);
    }

    @Test
    void linearLabelsStepThroughTheRangeWithOptionalPreAndPostLabels() {
        assertArrayEquals(new double[] {0, 2, 4, 6, 8, 10}, AxisUtils.calculateLinearLabels(0.0, 10.0, 5, false), 1e-9);
        // With pre and post labels on, one extra step of 2 is added below the minimum and one
        // above the maximum, giving -2 and 12.
        assertArrayEquals(new double[] {-2, 0, 2, 4, 6, 8, 10, 12}, AxisUtils.calculateLinearLabels(0.0, 10.0, 5, true), 1e-9);
        // the first label is the first step at or above the minimum
        assertArrayEquals(new double[] {4, 6, 8}, AxisUtils.calculateLinearLabels(3.2, 9.0, 3, false), 1e-9);
        // an all-zero range still gives labels
        assertEquals(0.0, AxisUtils.calculateLinearLabels(0.0, 0.0, 10, false)[0], 1e-12);
    }

    @Test
    void formatValuesSwitchesEveryLabelToASharedExponentPast100() {
        assertArrayEquals(new String[] {"-5.0", "100.0"}, AxisUtils.formatValues(new double[] {-5, 100}, PLAIN, SCIENTIFIC, true));
        // 2500 passes 100 and the switch is on, so both labels take the scientific pattern with
        // exponent 3, even 200, which becomes 0.2E3.
        assertArrayEquals(new String[] {"0.2E3", "2.5E3"}, AxisUtils.formatValues(new double[] {200, 2500}, PLAIN, SCIENTIFIC, true));
        assertArrayEquals(new String[] {"200.0", "2500.0"}, AxisUtils.formatValues(new double[] {200, 2500}, PLAIN, SCIENTIFIC, false));
    }
}
