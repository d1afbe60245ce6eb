/*
 * Paints the chart's bottom band, where each x axis gets a horizontal line, tick marks at its
 * label values, tick labels and a title. The title is built from the paired data set's name, units
 * and any exponent shared by the labels. update() sizes the canvas from borderPaneDimensions, so
 * those must be current when it is called; it then clears the band to white and draws. Axis i
 * takes its colour, thickness and title from the selected data set at the same index, so the axes
 * list and the selected data sets are paired by position.
 */
package com.elsano.qutils.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class ChartXAxes extends ResizableCanvas {

    /**
     * Shared owner; its dimensions, chart attributes, axes and selected data sets are read again
     * on every redraw. It is set once, in the constructor.
     */
    protected ChartBorderPane chartBorderPane;

    public ChartXAxes(ChartBorderPane chartBorderPane) {

        this.chartBorderPane = chartBorderPane;

    }

    public void update() {

        // The canvas is resized to the bottom region on each call, and the white fill wipes the
        // previous frame. With no axes, only the blank band is left.
        double w = chartBorderPane.borderPaneDimensions.bottomW;
        double h = chartBorderPane.borderPaneDimensions.bottomH;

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

        List<XAxis> xAxes = this.chartBorderPane.chart.axes.xAxes;

        // The loop index is both the axis's stacking slot and the index of its selected data set.
        for (int i = 0; i < xAxes.size(); i++) {
            drawAxis(gc, xAxes.get(i), i);
        }

    }

    private void drawAxis(GraphicsContext gc, XAxis xAxis, int xAxisIndex) {

        double axesCanvasH = chartBorderPane.borderPaneDimensions.bottomH;
        double chartCanvasW = chartBorderPane.borderPaneDimensions.centreW;
        double gutterGap = chartBorderPane.chart.chartAttributes.bottomBorderGap;
        double chartCanvasXBorder = chartBorderPane.chart.chartAttributes.chartCanvasXBorder;
        double xAxisH = chartBorderPane.chart.chartAttributes.xAxisH;

        double xAxisH_2 = 0.5 * xAxisH;

        DecimalFormat      labelFormat                     = chartBorderPane.chart.chartAttributes.xAxisLabelFormat;
        NumberFormat       labelScientificFormat           = chartBorderPane.chart.chartAttributes.xAxisLabelScientificFormat;
        boolean            xAxisLabelsUseScientificNotation      = chartBorderPane.chart.chartAttributes.xAxisLabelsUseScientificNotation;

        double[] dataLabelValues = xAxis.dataLabelValues();

        String[] dataLabels = AxisUtils.formatValues(dataLabelValues, labelFormat, labelScientificFormat, xAxisLabelsUseScientificNotation);

        // When any formatted label carries an exponent, the exponent text of the first label, from
        // "E" onward, moves into the axis title. The "E" part is then cut from every label, so the
        // ticks show only mantissas.
        boolean containsExponent = false;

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

        SelectedDataSet selectedDataSet = this.chartBorderPane.chart.selectedDataSets.getSelectedDataSetByIndex(xAxisIndex);

        String dataSetName = selectedDataSet.getXDataSet().dataSetName;
        String dataSetUnits = selectedDataSet.getXDataSet().units;

        String axisLabel = dataSetName;

        // The units go in brackets and the shared exponent follows, with or without units.
        if (!dataSetUnits.isEmpty()) {

            if (containsExponent) {
                axisLabel = axisLabel + " (" + dataSetUnits + ") x " + exponent;
            } else {
                axisLabel = axisLabel + " (" + dataSetUnits + ")";
            }

        } else if (containsExponent) {
            axisLabel = axisLabel + " x " + exponent;
        }


        double axisThickness = selectedDataSet.selectedDataSetAttributes.axisThickness;
        Color  lineColour    = selectedDataSet.selectedDataSetAttributes.lineColour;

        // The line is shifted right by the left region's width and inset by chartCanvasXBorder at
        // both ends. For its height: with bottomH 100, gap 10 and xAxisH 30, axis 0 lies at
        // 100-10-30+15 = 75 and axis 1 at 45. Each later axis sits one band higher, centred in its
        // band.
        double lineStartX = chartBorderPane.borderPaneDimensions.leftW + chartCanvasXBorder;
        double lineEndX   = chartBorderPane.borderPaneDimensions.leftW + chartCanvasW - chartCanvasXBorder;
        double lineY      = axesCanvasH;
               lineY     -= gutterGap;
               lineY     -= (xAxisIndex+1) * xAxisH;
               lineY     += xAxisH_2;

        gc.setLineWidth(axisThickness);
        gc.setStroke(lineColour);
        gc.strokeLine(lineStartX, lineY, lineEndX, lineY);

        gc.setFill(lineColour);
       
        // The title starts 50 pixels past the right end of the line, with its baseline half a band
        // below the line.
        double textX = lineEndX + 50.0;
        double textY = lineY + xAxisH_2;

        gc.fillText(axisLabel, textX, textY);
        
        for (int i=0; i<dataLabelValues.length; i++) {

            double dataLabelValue = dataLabelValues[i];

            // The converted value is used directly as the tick's canvas x. Each tick hangs down
            // half a band from the axis line, reusing lineStartX as its x.
            double chartLabelValueX = xAxis.dataValueToChartValue(dataLabelValue);

            lineStartX  = chartLabelValueX;

            double lineStartY  = lineY;
            double lineEndY    = lineY + xAxisH_2;

            gc.strokeLine(lineStartX, lineStartY, lineStartX, lineEndY);

            if (i == 0 || i == dataLabelValues.length-1) {
                // No x axis label at the first or last position.
            } else {

                String label = dataLabels[i];

                // Tick labels sit 4 pixels right of the tick and 4 pixels below its lower end.
                textX = lineStartX + 4.0;
                textY = lineY + xAxisH_2 + 4.0;

                gc.fillText(label, textX, textY);

            }

        }

    }

}
