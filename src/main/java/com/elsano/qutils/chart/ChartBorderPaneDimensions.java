package com.elsano.qutils.chart;

/*
  This class calculates the expected dimensions of the border pane.
  This knowledge is used by the border pane widgets which need to fit
  themselves within the borders.
 */


public class ChartBorderPaneDimensions {

    protected ChartBorderPane chartBorderPane;

    protected double topW, topH;
    protected double leftW, leftH;
    protected double bottomW, bottomH;
    protected double rightW, rightH;
    protected double centreW, centreH;

    public ChartBorderPaneDimensions(ChartBorderPane chartBorderPane) {
        this.chartBorderPane = chartBorderPane;
    }

    /**
     * Recomputes every region's size from the pane's current size, so it must run before any child
     * redraw. Centre sizes are what is left over, so they go negative when the borders are larger
     * than the pane.
     */
    public void calculate() {

        double chartBorderPaneW = chartBorderPane.getWidth();
        double chartBorderPaneH = chartBorderPane.getHeight();

        // Counts only the selected (plotted) DataSets, which set the axis areas. The right panel
        // is sized from all loaded DataSets instead.
        int numberSelectedDataSets = chartBorderPane.chart.selectedDataSets.numberDataSets();

        //----------------------------------------------------------------------
        // calculate the top toolbar area dimensions
        // full width, and a fixed height
        //----------------------------------------------------------------------

        topW = chartBorderPaneW;
        topH = 32;

        //----------------------------------------------------------------------
        // calculate the right-side control panel dimensions:
        // The width is variable depending on the longest dataset name
        //----------------------------------------------------------------------

        // with no DataSets read in, the minimum width is used
        int minRightW = 164;
        // The right panel width depends on every loaded DataSet, selected or not, so it stays the
        // same when the selection changes.
        if (chartBorderPane.chart.dataSets.isEmpty()) {
            rightW = minRightW;
        } else {
            String dataSetNameMax = null;
            // Any name length of zero or more beats this start value, so the first DataSet always
            // sets dataSetNameMax.
            int dataSetNameLengthMax = -Integer.MAX_VALUE;
            for (int i = 0; i < chartBorderPane.chart.dataSets.numberDataSets(); i++) {
                DataSet dataSet = chartBorderPane.chart.dataSets.getDataSet(i);
                String dataSetName = dataSet.dataSetName;
                int dataSetNameLength = dataSetName.length();
                // Strict greater-than keeps the first of several equally long names. The longest
                // name by character count is measured, not the widest one in pixels.
                if (dataSetNameLength > dataSetNameLengthMax) {
                    dataSetNameMax = dataSetName;
                    dataSetNameLengthMax = dataSetNameLength;
                }
            }
            double dataSetNameMaxW = ChartUtilities.computeStringWidth(chartBorderPane.chartCanvas.getGraphicsContext2D().getFont(), dataSetNameMax);
            // Example: a longest name 120 px wide gives 210 px. Anything under 164 px is raised to
            // the minimum.
            rightW = 1.75 * dataSetNameMaxW;
            if (rightW < minRightW) {
                rightW = minRightW;
            }
        }

        //----------------------------------------------------------------------
        // calculate the left-side Y axis area dimensions:
        // Always width like 30px unless we have datasets added
        //----------------------------------------------------------------------

        if (numberSelectedDataSets == 0) {
            leftW = 30;
        } else {
            // The total width is the number of currently selected (plotted) DataSets
            double gutterGap = chartBorderPane.chart.chartAttributes.leftBorderGap;
            double yAxisW = chartBorderPane.chart.chartAttributes.yAxisW;
            // One Y axis strip per selected DataSet plus a single gap. For example, a gap of 10
            // and two axes of 50 give 110.
            leftW = gutterGap + numberSelectedDataSets * yAxisW;
        }

        //----------------------------------------------------------------------
        // calculate the bottom X axis area dimensions:
        // Always full width !!
        // Height like 30px unless we have datasets added
        //----------------------------------------------------------------------

        bottomW = chartBorderPaneW;
        if (numberSelectedDataSets == 0) {
            bottomH = 30;
        } else {
            // The total height is the number of currently selected (plotted) DataSets
            double gutterGap = chartBorderPane.chart.chartAttributes.bottomBorderGap;
            double xAxisH = chartBorderPane.chart.chartAttributes.xAxisH;
            // Like leftW, one X axis strip per selected DataSet stacked downwards plus one gap.
            bottomH = gutterGap + numberSelectedDataSets * xAxisH;
        }

        //----------------------------------------------------------------------
        // calculate the left-side and right-side heights:
        // both occupy the height between the top toolbar and the bottom X axis
        //----------------------------------------------------------------------

        leftH = chartBorderPaneH - topH - bottomH;
        rightH = chartBorderPaneH - topH - bottomH;

        //----------------------------------------------------------------------
        // calculate the centre chart canvas area dimensions:
        // Dimensions determined by the remaining area
        //----------------------------------------------------------------------

        centreW = chartBorderPaneW - leftW - rightW;
        centreH = chartBorderPaneH - topH - bottomH;

    }


}
