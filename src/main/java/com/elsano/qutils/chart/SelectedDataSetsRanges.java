package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

import java.util.HashMap;
import java.util.Map;

/**
 * selected datasets ranges
 * keeps track of the xaxis and yaxis ranges for every dataset that is selected for display
 */
public class SelectedDataSetsRanges {
    protected Chart chart;
    /**
     * Ranges are computed lazily on first request and cached until replaced.
     */
    protected Map<Integer, AxesRanges> dataSetsRanges;      // key is the data set id

    public SelectedDataSetsRanges(Chart chart) {
        this.chart = chart;
        dataSetsRanges = new HashMap<>();
    }

    // gets the axes ranges
    public AxesRanges getAxesRanges(int dataSetID) {
        // A null result from dataSetMinMax is also stored, so a later call sees null and
        // recomputes.
        AxesRanges axesRanges = dataSetsRanges.get(dataSetID);
        if (axesRanges == null) {
            axesRanges = dataSetMinMax(dataSetID);
            dataSetsRanges.put(dataSetID, axesRanges);
        }
        return axesRanges;
    }

    // data range for a given data set ID
    public AxesRanges dataSetMinMax(int dataSetID) {
        // Returns null when the ID is not selected or the selection is of neither known subtype.
        SelectedDataSet selectedDataSet = chart.selectedDataSets.getSelectedDataSetByDataSetID(dataSetID);
        DoubleMinMax xMinMax, yMinMax;
        AxesRanges axesRanges = null;

        // x+y dataset
        if (selectedDataSet instanceof SelectedXYDataSet selectedXYDataSet) {
            xMinMax = selectedXYDataSet.xDataSet.dataSetMinMax();
            yMinMax = selectedXYDataSet.yDataSet.dataSetMinMax();
            axesRanges = new AxesRanges(xMinMax, yMinMax);
        }
        // x + combined y dataset
        else if (selectedDataSet instanceof SelectedXCombinedYDataSet selectedXCombinedYDataSet) {
            CombinedDataSetEvaluator evaluator = new CombinedDataSetEvaluator(selectedXCombinedYDataSet);
            xMinMax = evaluator.xAxisRange();
            yMinMax = evaluator.yAxisRange();
            axesRanges = new AxesRanges(xMinMax, yMinMax);
        }

        return axesRanges;
    }

    // set data set xaxis min
    public void setXMin(int dataSetID, double xMin) {
        // The setters require getAxesRanges to have cached this ID first; otherwise this throws a
        // NullPointerException.
        AxesRanges axesRanges = dataSetsRanges.get(dataSetID);
        axesRanges.setXAxisMin(xMin);
    }

    // set data set xaxis max
    public void setXMax(int dataSetID, double xMax) {
        AxesRanges axesRanges = dataSetsRanges.get(dataSetID);
        axesRanges.setXAxisMax(xMax);
    }

    // set data set yaxis min
    public void setYMin(int dataSetID, double yMin) {
        AxesRanges axesRanges = dataSetsRanges.get(dataSetID);
        axesRanges.setYAxisMin(yMin);
    }

    // set data set yaxis max
    public void setYMax(int dataSetID, double yMax) {
        AxesRanges axesRanges = dataSetsRanges.get(dataSetID);
        axesRanges.setYAxisMax(yMax);
    }
}
