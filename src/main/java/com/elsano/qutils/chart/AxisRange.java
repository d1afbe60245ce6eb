/*
 * Provides a JavaFX row of labelled min and max text fields for one axis in a data set axes popup.
 * Every text change is parsed and, if valid, written into the chart's selected data set ranges for
 * the data set chosen in the popup. The chart is then redrawn at once. If the text does not parse,
 * a red message appears in the popup and the range stays as it was.
 */
package com.elsano.qutils.chart;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

public class AxisRange {

    /**
     * Supplies the feedback label and the data set control through which the chart and its ranges
     * are reached.
     */
    private final DataSetAxesPopup dataSetAxesPopup;

    protected boolean isXAxis;

    protected String axisLabel;

    protected HBox hbox;

    protected TextField minTextField;
    protected TextField maxTextField;

    public AxisRange(DataSetAxesPopup dataSetAxesPopup, boolean isXAxis, String axisLabel) {

        this.dataSetAxesPopup = dataSetAxesPopup;
        this.isXAxis = isXAxis;
        this.axisLabel = axisLabel;

        // Must run before addListeners, which attaches to the text fields created here.
        this.buildUI();

        this.addListeners();
    }

    private void buildUI() {

        this.hbox = new HBox();
        this.hbox.setAlignment(Pos.CENTER_LEFT);
        this.hbox.setSpacing(5);

        this.hbox.getChildren().add(new Label("min:"));

        this.minTextField = new TextField();
        this.minTextField.setPrefWidth(75);
        this.hbox.getChildren().add(this.minTextField);

        this.hbox.getChildren().add(new Label("max:"));

        this.maxTextField = new TextField();
        this.maxTextField.setPrefWidth(75);
        this.hbox.getChildren().add(this.maxTextField);
    }

    private void addListeners() {

        this.minTextField.textProperty().addListener((observable, oldValue, newValue) -> this.minMaxValueChanged(true, newValue));
        this.maxTextField.textProperty().addListener((observable, oldValue, newValue) -> this.minMaxValueChanged(false, newValue));
    }

    private void minMaxValueChanged(boolean isMin, String valueStr) {

        // Hides any earlier error on each edit, so a message stays only while the current text
        // fails to parse.
        this.dataSetAxesPopup.userFeedbackLabel.setVisible(false);

        double value;

        try {
            // Trimming accepts surrounding spaces; text that is empty or partly typed, such as "-"
            // or "1e", fails here on each keystroke until it forms a number.
            value = Double.parseDouble(valueStr.trim());
        }
        catch (NumberFormatException exception) {
            this.dataSetAxesPopup.userFeedbackLabel.setText("Error parsing entered value");
            this.dataSetAxesPopup.userFeedbackLabel.setTextFill(Color.RED);
            this.dataSetAxesPopup.userFeedbackLabel.setVisible(true);
            return;
        }

        // Uses whichever data set the popup's control has selected at the moment of the edit.
        SelectedDataSet selectedDataSet = this.dataSetAxesPopup.dataSetControl.selectedDataSet();
        SelectedDataSetsRanges selectedDataSetsRanges = this.dataSetAxesPopup.dataSetControl.chartControl.chartBorderPane.chart.selectedDataSetsRanges;

        int dataSetID = selectedDataSet.dataSetID;

        if (this.isXAxis) {
            if (isMin) {
                selectedDataSetsRanges.setXMin(dataSetID, value);
            } else {
                selectedDataSetsRanges.setXMax(dataSetID, value);
            }
        } else {
            if (isMin) {
                selectedDataSetsRanges.setYMin(dataSetID, value);
            } else {
                selectedDataSetsRanges.setYMax(dataSetID, value);
            }
        }

        // Redraws so that the axes are rebuilt from the new bound straight away.
        this.dataSetAxesPopup.dataSetControl.chartControl.chartBorderPane.chart.update();
    }

    /**
     * Returns null instead of throwing when the field does not hold a number, so callers must
     * check for null.
     */
    public Double getMinValue() {

        try {
            return Double.parseDouble(this.minTextField.getText().trim());
        }
        catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * The text follows String.valueOf, e.g. "5.0" or "1.0E-4". Setting it fires the text listener
     * when the text changes, so this also writes the range and redraws the chart.
     */
    public void setMinValue(double minValue) {
        String minValueStr = String.valueOf(minValue);
        this.minTextField.setText(minValueStr);
    }

    public Double getMaxValue() {

        try {
            return Double.parseDouble(this.maxTextField.getText().trim());
        }
        catch (NumberFormatException exception) {
            return null;
        }
    }

    public void setMaxValue(double maxValue) {
        String maxValueStr = String.valueOf(maxValue);
        this.maxTextField.setText(maxValueStr);
    }

}
