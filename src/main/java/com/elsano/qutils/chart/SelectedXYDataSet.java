/*
 * Holds one x dataset and one y dataset for a plain x-y selection; y values are read straight from
 * the y dataset's values.
 */
package com.elsano.qutils.chart;

/**
 * selected xy dataset
 */
public class SelectedXYDataSet extends SelectedDataSet {
    protected DataSet xDataSet;
    protected DataSet yDataSet;

    /**
     * Both datasets start null, so yDataValue throws until a y dataset is set.
     */
    public SelectedXYDataSet(int dataSetID) {
        this(dataSetID, null, null);
    }

    public SelectedXYDataSet(int dataSetID, DataSet xDataSet, DataSet yDataSet) {
        super(dataSetID);
        this.xDataSet = xDataSet;
        this.yDataSet = yDataSet;
    }

    // xaxis dataset
    @Override
    public DataSet getXDataSet() {
        return xDataSet;
    }

    @Override
    public void setXDataSet(DataSet xDataSet) {
        this.xDataSet = xDataSet;
    }

    // yaxis dataset
    @Override
    public DataSet getYDataSet() {
        return yDataSet;
    }

    @Override
    public void setYDataSet(DataSet yDataSet) {
        this.yDataSet = yDataSet;
    }

    /**
     * With one y dataset the index is ignored, so any index reads or replaces that same dataset.
     */
    @Override
    public DataSet getYDataSet(int datasetIndex) {
        return yDataSet;
    }

    @Override
    public void setYDataSet(DataSet yDataSet, int datasetIndex) {
        this.yDataSet = yDataSet;
    }

    @Override
    public double yDataValue(int index) {
        return getYDataSet().getDataValues().dataValue(index);
    }
}
