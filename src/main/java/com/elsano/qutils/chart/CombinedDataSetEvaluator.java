/*
 * Computes the Y values of a combined dataset from a user expression over the Y datasets' keys,
 * one point at a time, and the axis ranges that follow from them. The constructor reads the
 * expression once and rewrites it into evalExpression. Each later yDataValue call binds every key
 * found in the expression to that dataset's value at the given index, evaluates the result with
 * JEval and parses it. errorMsg is shared state that each call resets and callers read afterwards,
 * so it reflects only the most recent evaluation.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class CombinedDataSetEvaluator {

    protected SelectedXCombinedYDataSet selectedXCombinedYDataSet;

    protected String originalExpression;
    /**
     * Holds the right-hand side only, with keys wrapped as #{key}; it stays null when the original
     * expression is null.
     */
    protected String evalExpression;

    /**
     * Set to "OK" after a successful evaluation and to a message otherwise; callers compare it
     * with "OK".
     */
    protected String errorMsg;

    public CombinedDataSetEvaluator(SelectedXCombinedYDataSet selectedXCombinedYDataSet) {
        this.selectedXCombinedYDataSet = selectedXCombinedYDataSet;
        this.originalExpression = selectedXCombinedYDataSet.expression.getExpression();
        // Must run after originalExpression is set, because it reads it.
        prepareExpression();
    }

    public DoubleMinMax xAxisRange() {
        return selectedXCombinedYDataSet.xDataSet.dataSetMinMax();
    }

    public DoubleMinMax yAxisRange() {
        // Every point index of the X dataset is evaluated, so the expression runs once per point.
        // With no points the result has min Double.MAX_VALUE and max -Double.MAX_VALUE. A failed
        // evaluation returns 0.0, and that value counts in the range.
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        int numberDataValues = selectedXCombinedYDataSet.xDataSet.numberDataValues();
        for (int i=0; i<numberDataValues; i++) {
            double yValue = yDataValue(i);
            if (yValue<yMin) yMin = yValue;
            if (yValue>yMax) yMax = yValue;
        }
        return new DoubleMinMax(yMin, yMax);
    }

    /**
     * Returns 0.0 with errorMsg set when the expression is empty or cannot be evaluated, so a 0.0
     * result alone does not show failure.
     */
    public double yDataValue(int index) {
        errorMsg = "OK";
        if (originalExpression==null || originalExpression.isEmpty()) {
            errorMsg = "Empty expression";
            return 0.0;
        }

        // A fresh evaluator per call keeps variables bound for one index from carrying into the
        // next.
        Evaluator evaluator = new Evaluator();
        List<String> expressionArgs = expressionArguments();
        for (int i=0; i<expressionArgs.size(); i++) {
            String expressionArg = expressionArgs.get(i);
            DataSet yDataSet = yDataSetFromKey(expressionArg);
            double yValue = yDataSet.getDataValues().dataValue(index);
            // JEval variables are strings, so the double is passed in its String.valueOf form; for
            // example, 2.5 becomes "2.5".
            String yValueStr = String.valueOf(yValue);
            evaluator.putVariable(expressionArg, yValueStr);
        }

        try {
            // Example: with keys A and B holding 2.0 and 3.0, "#{A} + #{B}" evaluates to "5.0",
            // which is parsed to 5.0.
            String expValue = evaluator.evaluate(evalExpression);
            double yValue = Double.parseDouble(expValue);
            return yValue;

        } catch (EvaluationException exception) {
            errorMsg = "Error evaluating the expression: "+exception.getMessage();
            return 0.0;
        }
    }

    // Strips any left-hand side and wraps each dataset key as an evaluator variable: #{key}
    private void prepareExpression() {
        errorMsg = "OK";
        if (originalExpression==null) {
            errorMsg = "Empty expression";
            return;
        }

        this.evalExpression = originalExpression.trim();
        boolean containsEquals = evalExpression.contains("=");
        if (containsEquals) {
            // Only the first '=' splits the text: "Y = A * 2" leaves "A * 2", and "Y = A = B"
            // leaves "A = B".
            int equalsIndex = evalExpression.indexOf("=");
            this.evalExpression = evalExpression.substring(equalsIndex+1);
            this.evalExpression = evalExpression.trim();
        }

        // Keys are matched against the original text, so a key that appears only on the left-hand
        // side finds nothing to replace here.
        List<String> expressionArgs = expressionArguments();
        for (int i=0; i<expressionArgs.size(); i++) {
            String expressionArg = expressionArgs.get(i);
            String expressionArgReplace = "#{" + expressionArg + "}";
            // The key is replaced as plain text, not as a regular expression.
            this.evalExpression = evalExpression.replace(expressionArg, expressionArgReplace);
        }
    }

    /**
     * Linear search by exact key that returns the first Y dataset with that key, or null when none
     * matches.
     */
    private DataSet yDataSetFromKey(String dataSetNameKey) {
        List<DataSet> yDataSets = selectedXCombinedYDataSet.yDataSets;
        int numberYDataSets = yDataSets.size();
        for (int i=0; i<numberYDataSets; i++) {
            DataSet yDataSet = yDataSets.get(i);
            String yDataSetNameKey = yDataSet.dataSetNameKey;
            if (dataSetNameKey.equals(yDataSetNameKey)) return yDataSet;
        }
        return null;
    }

    /**
     * Collects, in Y dataset order and without duplicates, each non-empty key that appears anywhere
     * in the original expression, including its left-hand side.
     */
    private List<String> expressionArguments() {
        List<String> expressionArgs = new ArrayList<>();
        List<DataSet> yDataSets = selectedXCombinedYDataSet.yDataSets;
        int numberYDataSets = yDataSets.size();
        for (int i = 0; i < numberYDataSets; i++) {
            DataSet yDataSet = yDataSets.get(i);
            String dataSetNameKey = yDataSet.dataSetNameKey;
            // Null or empty keys are skipped.
            if (dataSetNameKey!=null && !dataSetNameKey.isEmpty()) {
                if (originalExpression.contains(dataSetNameKey)) {
                    if (!expressionArgs.contains(dataSetNameKey)) {
                        expressionArgs.add(dataSetNameKey);
                    }
                }
            }
        }
        return expressionArgs;
    }

}
