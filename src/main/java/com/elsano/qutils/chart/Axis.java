/*
 * Base for a chart axis tied to one data set and to a pixel span on the chart. Each call looks up
 * the data set's current range from the chart, so range edits take effect without rebuilding the
 * axis. That range yields padded tick label values and maps data values onto the pixel span.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.Interval;
import com.elsano.qc.utils.pairs.DoubleMinMax;

public abstract class Axis {

    enum AxisType { X_AXIS, Y_AXIS }

    protected Chart chart;

    protected int dataSetID;

    protected DoubleMinMax chartMinMax;

    /**
     * Not assigned in this class; while it is null, dataMinMax and dataLabelValues treat the axis
     * as a y axis.
     */
    protected AxisType axisType;

    public Axis(Chart chart, int dataSetID, DoubleMinMax chartMinMax) {

        this.chart = chart;
        this.dataSetID = dataSetID;
        this.chartMinMax = chartMinMax;
    }

    /**
     * Builds a fresh pair from the chart's current ranges for this data set on every call.
     */
    public DoubleMinMax dataMinMax() {

        double minimum; double maximum;

        // Work out the x and y min/max data values to be displayed...

        AxesRanges axesRanges = this.chart.selectedDataSetsRanges.getAxesRanges(this.dataSetID);

        if (this.axisType == AxisType.X_AXIS) {
            minimum = axesRanges.getXAxisMin();
            maximum = axesRanges.getXAxisMax();
        } else {
            minimum = axesRanges.getYAxisMin();
            maximum = axesRanges.getYAxisMax();
        }

        return new DoubleMinMax(minimum, maximum);
    }

    /**
     * Returns the labels padded by one step, so the first and last lie outside the data range;
     * e.g. data 3 to 47 with 10 ticks gives 0, 5, …, 50.
     */
    public double[] dataLabelValues() {

        DoubleMinMax dataMinMax = this.dataMinMax();

        int numTicks = (this.axisType == AxisType.X_AXIS) ? this.chart.chartAttributes.numberXAxisTicks : this.chart.chartAttributes.numberYAxisTicks;

        boolean appendPrePostMinMax = true;

        return AxisUtils.calculateLinearLabels(dataMinMax.getMin(), dataMinMax.getMax(), numTicks, appendPrePostMinMax);
    }

    /**
     * Maps from the raw data range, not the padded label range, onto chartMinMax through
     * Interval.mappedPoint.
     */
    public double dataValueToChartValue(double dataValue) {

        DoubleMinMax dataMinMax = this.dataMinMax();

        Interval dataInterval = new Interval(dataMinMax.getMin(), dataMinMax.getMax());
        Interval chartInterval = new Interval(this.chartMinMax.getMin(), this.chartMinMax.getMax());

        return dataInterval.mappedPoint(dataValue, chartInterval);
    }
}
