/*
 * Holds a data set's x and y display ranges as two mutable min/max pairs, with accessors for each
 * whole pair or for each single bound.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

public class AxesRanges {

    protected DoubleMinMax xAxisRange;
    protected DoubleMinMax yAxisRange;

    /**
     * Both ranges start null, so every single-bound getter and setter throws NullPointerException
     * until setXAxisRange and setYAxisRange have been called.
     */
    public AxesRanges() {
        this(null, null);
    }

    public AxesRanges(DoubleMinMax xAxisRange, DoubleMinMax yAxisRange) {

        this.xAxisRange = xAxisRange;
        this.yAxisRange = yAxisRange;
    }

    public DoubleMinMax getXAxisRange() {
        return this.xAxisRange;
    }

    public void setXAxisRange(DoubleMinMax xAxisRange) {
        this.xAxisRange = xAxisRange;
    }

    public DoubleMinMax getYAxisRange() {
        return this.yAxisRange;
    }

    public void setYAxisRange(DoubleMinMax yAxisRange) {
        this.yAxisRange = yAxisRange;
    }

    public double getXAxisMin() {
        return this.xAxisRange.getMin();
    }

    public double getXAxisMax() {
        return this.xAxisRange.getMax();
    }

    /**
     * Changes the held range object through its setter instead of replacing it, so any caller
     * holding the pair from getXAxisRange works on that same pair.
     */
    public void setXAxisMin(double xMin) {
        this.xAxisRange.setMin(xMin);
    }

    public void setXAxisMax(double xMax) {
        this.xAxisRange.setMax(xMax);
    }

    public double getYAxisMin() {
        return this.yAxisRange.getMin();
    }

    public double getYAxisMax() {
        return this.yAxisRange.getMax();
    }

    public void setYAxisMin(double yMin) {
        this.yAxisRange.setMin(yMin);
    }

    public void setYAxisMax(double yMax) {
        this.yAxisRange.setMax(yMax);
    }
}
