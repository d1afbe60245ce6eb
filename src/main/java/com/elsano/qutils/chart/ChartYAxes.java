/*
 * Paints the chart's left band, where each y axis gets a vertical line, tick marks at its label
 * values, rotated tick labels and a rotated title. The title is built from the paired data set's
 * name, units and any exponent shared by the labels. update() sizes the canvas from
 * borderPaneDimensions, clears it to white and draws the axes only when some exist. Axis i is
 * paired by position with the selected data set at index i, which supplies its colour, thickness,
 * name and units.
 */
package com.elsano.qutils.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class ChartYAxes extends ResizableCanvas {

    /**
     * Shared owner; its dimensions, attributes, axes and selected data sets are read again on each
     * redraw.
     */
    protected ChartBorderPane chartBorderPane;

    public ChartYAxes(ChartBorderPane chartBorderPane) {

        this.chartBorderPane = chartBorderPane;

    }

    public void update() {

        // The canvas is resized to the left region each time, and the white fill erases the
        // previous frame before anything is drawn.
        double w = chartBorderPane.borderPaneDimensions.leftW;
        double h = chartBorderPane.borderPaneDimensions.leftH;

        setWidth(w);
        setHeight(h);

        GraphicsContext gc = getGraphicsContext2D();

        gc.setFill(Color.WHITE);
        gc.fillRect(0.0, 0.0, w, h);

        if (!this.chartBorderPane.chart.axes.isEmpty()) {
            drawAxes(gc);
        }

    }

    private void drawAxes(GraphicsContext gc) {

        List<YAxis> yAxes = this.chartBorderPane.chart.axes.yAxes;

        for (int i = 0; i < yAxes.size(); i++) {
            drawAxis(gc, yAxes.get(i), i);
        }

    }

    private void drawAxis(GraphicsContext gc, YAxis yAxis, int yAxisIndex) {

        double gutterGap = chartBorderPane.chart.chartAttributes.leftBorderGap;
        double chartCanvasYBorder = chartBorderPane.chart.chartAttributes.chartCanvasYBorder;
        double yAxisW = chartBorderPane.chart.chartAttributes.yAxisW;

        double yAxisW_2 = 0.5 * yAxisW;

        DecimalFormat      labelFormat                     = chartBorderPane.chart.chartAttributes.yAxisLabelFormat;
        NumberFormat       labelScientificFormat           = chartBorderPane.chart.chartAttributes.yAxisLabelScientificFormat;


        boolean            yAxisLabelsUseScientificNotation      = chartBorderPane.chart.chartAttributes.yAxisLabelsUseScientificNotation;

        double[] dataLabelValues = yAxis.dataLabelValues();

        String[] dataLabels = AxisUtils.formatValues(dataLabelValues, labelFormat, labelScientificFormat, yAxisLabelsUseScientificNotation);

        boolean containsExponent = false;

        // If any label has an exponent, the first label's exponent, from "E" onward, goes into the
        // title and is removed from every label.
        for (int i=0; i<dataLabels.length; i++) {
            if (dataLabels[i].contains("E")) {
                containsExponent = true;
                break;
            }

        }

        String exponent = "";

        if (containsExponent) {

            int exponentIndex = dataLabels[0].indexOf("E");

            exponent = dataLabels[0].substring(exponentIndex);

            for (int i=0; i<dataLabels.length; i++) {

                String dataLabel = dataLabels[i];

                exponentIndex = dataLabels[i].indexOf("E");

                dataLabels[i] = dataLabel.substring(0, exponentIndex);

            }

        }

        SelectedDataSet selectedDataSet = this.chartBorderPane.chart.selectedDataSets.getSelectedDataSetByIndex(yAxisIndex);

        String dataSetName = selectedDataSet.yDataSetName();
        String dataSetUnits = selectedDataSet.yDataSetUnits();

        String axisLabel = dataSetName;

        if (!dataSetUnits.isEmpty()) {

            if (containsExponent) {
                axisLabel = axisLabel + " (" + dataSetUnits + ") x " + exponent;
            } else {
                axisLabel = axisLabel + " (" + dataSetUnits + ")";
            }

        } else if (containsExponent) {
            axisLabel = axisLabel + " x " + exponent;
        }

        double canvasH = chartBorderPane.borderPaneDimensions.centreH;

        double axisThickness = selectedDataSet.selectedDataSetAttributes.axisThickness;
        Color lineColour = selectedDataSet.selectedDataSetAttributes.lineColour;

        double H = chartBorderPane.borderPaneDimensions.leftH;

        // The line runs from chartCanvasYBorder above the bottom edge up to chartCanvasYBorder
        // below the top. Horizontally, with gap 10 and yAxisW 40, axis 0 sits at 10+40-20 = 30 and
        // axis 1 at 70, each centred in its own column.
        double lineStartY = H - chartCanvasYBorder;
        double lineEndY   = chartCanvasYBorder;
        double lineX  = gutterGap;
               lineX += (yAxisIndex+1) * yAxisW;
               lineX -= yAxisW_2;

         gc.setLineWidth(axisThickness  );
         gc.setStroke(lineColour);
         gc.strokeLine(lineX, lineStartY, lineX, lineEndY);

        gc.setFill(lineColour);

        // save() and restore() keep the translate and rotate local to the title, so the ticks that
        // follow are drawn unrotated.
        gc.save();

        Font font = gc.getFont();

        double axisLabelW =  ChartUtilities.computeStringWidth(font, axisLabel);
        double axisLabelH =  ChartUtilities.computeStringHeight(font, axisLabel);

        // After rotating by -90 degrees, local x points up the screen. The title therefore reads
        // bottom to top, just right of the line, and its end lands 10 pixels below the top of the
        // canvas; its start is at screen y = labelWidth + 10.
        gc.translate(lineX, H / 2.0);
        gc.rotate(-90);
        gc.fillText(axisLabel, H/2.0 - axisLabelW - 10.0, axisLabelH-2.0);

        gc.restore();

        for (int i=0; i<dataLabelValues.length; i++) {

            double dataLabelValue = dataLabelValues[i];

            double chartLabelValueY = yAxis.dataValueToChartValue(dataLabelValue);

            // Canvas y grows downward, so the converted value is subtracted from the centre height
            // to put larger values higher.
            double y = canvasH - chartLabelValueY;

            double lineStartX  = lineX;
            // Ticks extend half a column to the left of the axis line.
            double lineEndX    = lineStartX - yAxisW_2;

            gc.strokeLine(lineStartX, y, lineEndX, y);

            if (i == 0 || i == dataLabelValues.length-1) {
                // No y axis label at the first or last position.
            } else {

                String label = dataLabels[i];

                gc.save();

                // Each label is rotated about its tick point, so local (3, -3) puts it 3 pixels
                // left of the line and 3 pixels above the tick, reading upward.
                gc.translate(lineX, y);
                gc.rotate(-90);

                gc.fillText(label, 3, -3);

                gc.restore();

            }

        }

    }

}
