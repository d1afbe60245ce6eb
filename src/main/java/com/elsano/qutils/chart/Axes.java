/*
 * Builds and holds one x axis and one y axis for each data set selected on the chart, and finds
 * them again by data set ID. build() reads the chart's selected data sets, their ranges, the
 * border pane dimensions and the chart attributes, so all of these must be current before it runs.
 * Chart.update() recalculates the pane dimensions first for that reason. The lookups scan the
 * lists in the order the axes were added.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

import java.util.ArrayList;
import java.util.List;

public class Axes {

    /**
     * The owning chart: build() reads its selectedDataSets, selectedDataSetsRanges,
     * chartAttributes and chartBorderPane.
     */
    protected Chart chart;

    /**
     * After build() the two lists are the same size, and index i of each belongs to the i-th
     * selected data set; addXAxis and addYAxis can add to one list without the other.
     */
    protected List<XAxis> xAxes;
    protected List<YAxis> yAxes;

    public Axes(Chart chart) {

        this.chart = chart;

        this.xAxes = new ArrayList<>();
        this.yAxes = new ArrayList<>();
    }

    public void addXAxis(XAxis xAxis) {
        this.xAxes.add(xAxis);
    }

    public void addYAxis(YAxis yAxis) {
        this.yAxes.add(yAxis);
    }

    public void clear() {
        this.xAxes.clear();
        this.yAxes.clear();
    }

    public boolean isEmpty() {

        if (!this.xAxes.isEmpty()) { return false; }
        if (!this.yAxes.isEmpty()) { return false; }

        return true;
    }

    /**
     * Returns the first x axis with a matching dataSetID, or null if none matches, so callers must
     * check for null; with duplicate IDs the earliest added wins.
     */
    public XAxis getXAxisFromDataSetID(int dataSetID) {

        for (XAxis xAxis : this.xAxes) {
            if (xAxis.dataSetID == dataSetID) {
                return xAxis;
            }
        }

        return null;
    }

    public YAxis getYAxisFromDataSetID(int dataSetID) {

        for (YAxis yAxis : this.yAxes) {
            if (yAxis.dataSetID == dataSetID) {
                return yAxis;
            }
        }

        return null;
    }

    /**
     * Uses the same scan as getXAxisFromDataSetID but only reports whether a match exists.
     */
    public boolean isXAxis(int dataSetID) {

        for (XAxis xAxis : this.xAxes) {
            if (xAxis.dataSetID == dataSetID) {
                return true;
            }
        }

        return false;
    }

    public boolean isYAxis(int dataSetID) {

        for (YAxis yAxis : this.yAxes) {
            if (yAxis.dataSetID == dataSetID) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears both lists first, so calling build() on every resize or range edit replaces the axes
     * rather than adding more each time.
     */
    public void build() {

        this.xAxes.clear();
        this.yAxes.clear();

        SelectedDataSets selectedDataSets = this.chart.selectedDataSets;

        // For each selected dataset, build its axes...
        for (int i=0; i < selectedDataSets.numberDataSets(); i++) {

            SelectedDataSet selectedDataSet = selectedDataSets.getSelectedDataSetByIndex(i);

            int dataSetID = selectedDataSet.dataSetID;

            // Get the min/max values for the data datasets rendered to this axis. Using this
            // range, calculate the labels and positions on the axis for them.

            AxesRanges axesRanges = this.chart.selectedDataSetsRanges.getAxesRanges(dataSetID);

            // X-axis...

            DoubleMinMax dataXMinMax = axesRanges.xAxisRange;

            // Pads the labels by one step on each side, so the axis extends a step beyond the
            // first and last label that fit the data.
            boolean appendPrePostMinMax = true;

            double[] minmax = AxisUtils.calculateLinearLabels(dataXMinMax.getMin(), dataXMinMax.getMax(), this.chart.chartAttributes.numberXAxisTicks, appendPrePostMinMax);

            // Worked example: data 0 to 9.5 with 10 ticks gives step 1, labels 0 to 9 and padding,
            // so this range is -1 to 10.
            DoubleMinMax axisXMinMax = new DoubleMinMax(minmax[0], minmax[minmax.length - 1]);

            // The pixel span starts after the left region plus the canvas inset and ends the same
            // inset before the centre region's right edge; e.g. leftW 40, centreW 500, inset 10
            // gives 50 to 530.
            double chartXMin = this.chart.chartBorderPane.borderPaneDimensions.leftW + this.chart.chartAttributes.chartCanvasXBorder;
            double chartXMax = this.chart.chartBorderPane.borderPaneDimensions.leftW + this.chart.chartBorderPane.borderPaneDimensions.centreW - this.chart.chartAttributes.chartCanvasXBorder;

            DoubleMinMax chartXMinMax = new DoubleMinMax(chartXMin, chartXMax);

            XAxis xAxis = new XAxis(this.chart, dataSetID, chartXMinMax);
            this.xAxes.add(xAxis);

            // Y-axis...

            DoubleMinMax dataYMinMax = axesRanges.yAxisRange;

            minmax = AxisUtils.calculateLinearLabels(dataYMinMax.getMin(), dataYMinMax.getMax(), this.chart.chartAttributes.numberYAxisTicks, appendPrePostMinMax);

            DoubleMinMax axisYMinMax = new DoubleMinMax(minmax[0], minmax[minmax.length - 1]);

            // The vertical span is measured within the centre region only, with no top-region
            // offset; e.g. centreH 400 and inset 10 gives 10 to 390.
            double chartYMin = this.chart.chartAttributes.chartCanvasYBorder;
            double chartYMax = this.chart.chartBorderPane.borderPaneDimensions.centreH - this.chart.chartAttributes.chartCanvasYBorder;

            DoubleMinMax chartYMinMax = new DoubleMinMax(chartYMin, chartYMax);

            YAxis yAxis = new YAxis(this.chart, dataSetID, chartYMinMax);
            this.yAxes.add(yAxis);
        }
    }
}
