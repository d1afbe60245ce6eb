/*
 * Pairs one x dataset with a list of y datasets and a CombinedExpression, so a selection can plot
 * a derived y series. The y name and units come from the expression, not from any y dataset, and
 * each y value is computed by a new CombinedDataSetEvaluator built on this selection.
 */
package com.elsano.qutils.chart;

import java.util.List;

/**
 * selected x + combined y dataset
 */
public class SelectedXCombinedYDataSet extends SelectedDataSet {
    protected DataSet xDataSet;
    protected List<DataSet> yDataSets;
    protected CombinedExpression expression;

    /**
     * The datasets and expression all start null, so the y name and units throw until
     * setExpression runs, and the y accessors throw until a list is supplied.
     */
    public SelectedXCombinedYDataSet(int dataSetID) {
        this(dataSetID, null, null, null);
    }

    public SelectedXCombinedYDataSet(int dataSetID, DataSet xDataSet, List<DataSet> yDataSets) {
        this(dataSetID, xDataSet, yDataSets, null);
    }

    public SelectedXCombinedYDataSet(int dataSetID, DataSet xDataSet, List<DataSet> yDataSets, CombinedExpression expression) {
        super(dataSetID);
        this.xDataSet = xDataSet;
        this.yDataSets = yDataSets;
        this.expression = expression;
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

    // get/set yaxis dataset
    @Override
    public DataSet getYDataSet() {
        // getFirst throws on an empty list; the single-dataset getter and setter both use index 0,
        // treating the first entry as the primary y dataset.
        return yDataSets.getFirst();
    }

    @Override
    public void setYDataSet(DataSet yDataSet) {
        yDataSets.set(0, yDataSet);
    }

    @Override
    public DataSet getYDataSet(int datasetIndex) {
        return yDataSets.get(datasetIndex);
    }

    @Override
    public void setYDataSet(DataSet yDataSet, int datasetIndex) {
        yDataSets.set(datasetIndex, yDataSet);
    }

    // yaxis dataset name
    @Override
    public String yDataSetName() {
        return expression.lhs();
    }

    // yaxis dataset units
    @Override
    public String yDataSetUnits() {
        return expression.getUnits();
    }

    // set expression
    public void setExpression(String expression) {
        // The first call creates the expression; later calls change the existing object in place
        // rather than replacing it.
        if (this.expression == null) {
            this.expression = new CombinedExpression(expression);
        } else {
            this.expression.setExpression(expression);
        }
    }

    // y data value
    @Override
    public double yDataValue(int index) {
        // A new evaluator is built on every call, so reading a whole series builds one evaluator
        // per index.
        CombinedDataSetEvaluator expEvaluator = new CombinedDataSetEvaluator(this);
        return expEvaluator.yDataValue(index);
    }
}
