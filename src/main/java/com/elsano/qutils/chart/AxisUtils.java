/*
 * Static helpers that choose tick label values and turn them into text. roundUp snaps a raw step
 * to 1, 2, 5 or 10 times a power of ten. calculateLinearLabels uses it to choose a step, lists the
 * multiples of that step within the data, and can pad one step on each side. formatValues formats
 * a whole label set, switching every value to one shared exponent when any finite value lies
 * beyond ±100.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.Utilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AxisUtils {

    private AxisUtils() { // static methods only
    }

    /**
     * Expects a positive value. It scales val into the mantissa range 1 to 10, snaps it upward and
     * scales it back; e.g. 0.95 gives exponent -1 and mantissa 9.5, which becomes 10 and then 1.0,
     * and 230 becomes 500.
     */
    public static double roundUp(double val) {

        int exponent = (int) (Math.floor(Math.log10(val)));

        if (exponent < 0) {
            for (int j = exponent; j < 0; j++) {
                val *= 10;
            }
        } else {
            for (int j = 0; j < exponent; j++) {
                val /= 10;
            }
        }

        // The comparisons are strict, so a mantissa of exactly 2 or 5 stays as it is, and anything
        // above 5 moves up to the next power of ten.
        if (val > 5.0) {
            val = 10.0;
        } else if (val > 2.0) {
            val = 5.0;
        } else if (val > 1.0) {
            val = 2.0;
        } else {
            val = 1.0;
        }

        if (exponent < 0) {
            for (int j = exponent; j < 0; j++) {
                val /= 10;
            }
        } else {
            for (int j = 0; j < exponent; j++) {
                val *= 10;
            }
        }
        return val;
    }

    /**
     * Example: 3 to 47 with 10 ticks gives step roundUp(4.4) = 5 and labels 5 to 45, then 0 and 50
     * when padded. The first label is the smallest multiple of the step at or above the minimum.
     */
    public static double[] calculateLinearLabels(double minimum, double maximum, int numTicks, boolean appendPrePostMinMax) {

        int label_exponent = 0;
        double label_step = 0.0;
        int label_count = 0;
        double decade_multiplier = 1.0;

        // Nudges the maximum when both bounds are zero, so the range is not empty and log10 is not
        // taken of zero for the exponent.
        if ((Math.abs(minimum) == 0.0) && (Math.abs(maximum) == 0.0)) {
            maximum = minimum + 1.0e-6;
        }

        // Takes an even power of ten from the larger magnitude, e.g. 47 gives 0 and 12345 gives 4.
        if (Math.abs(minimum) > Math.abs(maximum))
            label_exponent = (int) Math.floor(Math.log10(Math.abs(minimum)) / 2.0) * 2;
        else
            label_exponent = (int) Math.floor(Math.log10(Math.abs(maximum)) / 2.0) * 2;

        // A zero, negative or vanishingly small range falls back to step 1, which yields a single
        // label.
        if ((maximum - minimum) > (10 * numTicks * Double.MIN_VALUE)) {
            label_step = roundUp((maximum - minimum) / numTicks);
        } else {
            label_step = 1.0; // % if maximum == minimum, step is set to 1
        }

        // Floors to a step multiple at or below the minimum, then steps up until it reaches the
        // minimum.
        double label_start = Math.floor(minimum / label_step) * label_step;

        while ((label_step > 0) && (label_start < minimum)) {
            label_start = label_start + label_step;
        }

        double val = label_start;

        label_count = 1;

        // Counts labels until one more step would pass the maximum; the stored values are then
        // computed as start plus i times step, so no error builds up in them.
        while (val <= maximum - label_step) {
            val += label_step;
            label_count++;
        }

        double[] label_value = new double[label_count];

        for (int i = 0; i < label_count; i++) {

            // This scaling down by 10^label_exponent is undone by decade_multiplier below, so the
            // returned values keep the data's scale.
            val = label_start + (i * label_step);

            if (label_exponent < 0) {
                for (int j = label_exponent; j < 0; j++) {
                    val *= 10;
                }
            } else {
                for (int j = 0; j < label_exponent; j++) {
                    val /= 10;
                }
            }
            label_value[i] = val;
        }

        decade_multiplier = 1.0;

        if (label_exponent < 0) {
            for (int j = label_exponent; j < 0; j++) {
                decade_multiplier /= 10;
            }
        } else {
            for (int j = 0; j < label_exponent; j++) {
                decade_multiplier *= 10;
            }
        }

        for (int i = 0; i < label_value.length; i++) {
            label_value[i] *= decade_multiplier;
        }

        if (appendPrePostMinMax) {

            // A single label, from a constant range or a minimum at or above the maximum, is padded
            // by the label step.
            double stepSize = (label_value.length > 1) ? label_value[1] - label_value[0] : label_step;

            List<Double> list = new ArrayList<>();

            // Adds one step below the first label and one above the last.
            list.add(label_value[0] - stepSize);

            for (double labelValue : label_value) {
                list.add(labelValue);
            }

            list.add(label_value[label_value.length - 1] + stepSize);

            label_value = Utilities.toDoubleArray(list);
        }

        return label_value;
    }

    /**
     * Only with scientific notation on: values strictly inside ±100 use valueFormat and all
     * others, including exactly 100, use scientificFormat.
     */
    public static String formatValue(double value, DecimalFormat valueFormat, NumberFormat scientificFormat, boolean useScientificNotation) {

        String valueFormatted;

        if (useScientificNotation) {
            if ((value > -100.0) && (value < 100.0)) {
                valueFormatted = valueFormat.format(value);
            } else {
                valueFormatted = scientificFormat.format(value);
            }
        } else {
            valueFormatted = valueFormat.format(value);
        }

        return valueFormatted;
    }

    /**
     * Returns one string per value, in input order; an empty input gives an empty array. In this
     * method a value of exactly ±100 still counts as within range.
     */
    public static String[] formatValues(double[] values, DecimalFormat valueFormat, NumberFormat scientificFormat, boolean useScientificNotation) {

        String vf;

        List<String> vfs = new ArrayList<>();

        int value_index;
        int numberValues = values.length;

        if (useScientificNotation) {

            boolean allInRange100 = true;

            for (value_index = 0; value_index < numberValues; value_index++) {

                double value = values[value_index];

                // One value outside ±100 is enough to switch the whole set to a shared exponent,
                // so the labels on an axis stay consistent. Infinite labels, from a data set with
                // no values, have no exponent.
                if (Double.isFinite(value) && ((value < -100.0) || (value > 100.0))) {
                    allInRange100 = false;
                    break;
                }
            }

            if (allInRange100) {

                for (value_index = 0; value_index < numberValues; value_index++) {

                    double value = values[value_index];

                    vf = AxisUtils.formatValue(value, valueFormat, scientificFormat, false);

                    vfs.add(vf);
                }

            } else {

                // Use the largest exponent of all the values as the common base...

                int expMax = -1;

                // The switch to this branch needs some finite value beyond ±100, whose exponent is
                // at least 2, so the starting value of -1 is always replaced.
                for (value_index = 0; value_index < numberValues; value_index++) {

                    double value = values[value_index];

                    vf = scientificFormat.format(value);

                    // Reads the exponent from the text after "E", e.g. "1.5E2" gives 2 and
                    // "1.2E-3" gives -3.
                    int eIndex = vf.indexOf("E");

                    String exp = vf.substring(eIndex + 1);

                    int exponent = Integer.parseInt(exp);

                    if (exponent > expMax) {
                        expMax = exponent;
                    }
                }

                double[] valuesBased = new double[numberValues];

                for (value_index = 0; value_index < numberValues; value_index++) {
                    // With 0, 50 and 150 and the pattern "0.#E0", expMax is 2, so the scaled
                    // values 0, 0.5 and 1.5 format as "0.0E2", "0.5E2" and "1.5E2" with "0.0".
                    valuesBased[value_index] = values[value_index] / Math.pow(10.0, expMax);
                }

                // Construct the exponent string

                String baseExp = "E" + expMax;

                for (value_index = 0; value_index < numberValues; value_index++) {

                    double value = valuesBased[value_index];

                    vf = valueFormat.format(value);

                    vf += baseExp;

                    vfs.add(vf);
                }
            }
        } else {

            for (value_index = 0; value_index < numberValues; value_index++) {

                double value = values[value_index];

                vf = AxisUtils.formatValue(value, valueFormat, scientificFormat, false);

                vfs.add(vf);
            }
        }

        String[] array = new String[vfs.size()];

        vfs.toArray(array);

        return array;
    }

}
