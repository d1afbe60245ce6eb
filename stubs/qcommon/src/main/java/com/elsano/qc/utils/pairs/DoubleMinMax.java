package com.elsano.qc.utils.pairs;

/**
 * Stand-in for qcommon's DoubleMinMax: a mutable minimum/maximum pair of doubles.
 */
public class DoubleMinMax {

    private double min;
    private double max;

    public DoubleMinMax() {
        this(0.0, 0.0);
    }

    public DoubleMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    // widens the range so that it holds value
    public void updateMinMax(double value) {
        min = Math.min(min, value);
        max = Math.max(max, value);
    }
}
