/*
 * Holds the chart's public, mutable display settings with defaults set in the constructor:
 * colours, gridlines, fitting options, tick counts, gaps and borders, and label formats.
 * Axes.build reads the tick counts and canvas borders each time it runs, so changes to those apply
 * on the next update.
 */
package com.elsano.qutils.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.scene.paint.Color;

public class ChartAttributes {

    public Color canvasColour;
    public Color xAxesCanvasColour;
    public Color yAxesCanvasColour;

    public boolean showGridlines;
    public int numberGridlines;

    public boolean lineSegmentFitting;

    public boolean bestFitPolynomials;
    public int bestFitPolynomialsDegree;

    /**
     * Passed as numTicks, so the target step is the data range divided by this count; e.g. a range
     * of 44 with 10 gives step 5.
     */
    public int numberXAxisTicks;
    public int numberYAxisTicks;

    public double leftBorderGap;
    public double rightBorderGap;
    public double bottomBorderGap;
    public double topBorderGap;

    /**
     * The pixel inset from the centre region's edges at which Axes.build places each axis span.
     */
    public double chartCanvasXBorder;
    public double chartCanvasYBorder;

    public double xAxisH;
    public double yAxisW;

    /**
     * "0.0" always shows one decimal place, and "0.#E0" gives a mantissa with at most one decimal
     * place, e.g. 150 as "1.5E2".
     */
    public DecimalFormat xAxisLabelFormat;
    public DecimalFormat yAxisLabelFormat;

    public NumberFormat xAxisLabelScientificFormat;
    public NumberFormat yAxisLabelScientificFormat;

    /**
     * When true, label values beyond ±100 are written with an exponent instead of in plain decimal
     * form.
     */
    public boolean xAxisLabelsUseScientificNotation;
    public boolean yAxisLabelsUseScientificNotation;

    public ChartAttributes() {

        this.initialiseDefaults();
    }

    private void initialiseDefaults() {

        this.canvasColour = Color.WHITE;

        this.xAxesCanvasColour = Color.WHITE;
        this.yAxesCanvasColour = Color.WHITE;

        this.showGridlines = false;
        this.numberGridlines = 10;

        this.lineSegmentFitting = true;

        this.bestFitPolynomials = false;
        this.bestFitPolynomialsDegree = 1; // straight line

        this.numberXAxisTicks = 10;
        this.numberYAxisTicks = 10;

        this.leftBorderGap = 5;
        this.rightBorderGap = 5;
        this.bottomBorderGap = 5;
        this.topBorderGap = 5;

        this.chartCanvasXBorder = 10;
        this.chartCanvasYBorder = 10;

        this.xAxisH = 20;
        this.yAxisW = 30;

        this.xAxisLabelFormat = new DecimalFormat("0.0");
        this.yAxisLabelFormat = new DecimalFormat("0.0");

        this.xAxisLabelScientificFormat = new DecimalFormat("0.#E0");
        this.yAxisLabelScientificFormat = new DecimalFormat("0.#E0");

        this.xAxisLabelsUseScientificNotation = true;
        this.yAxisLabelsUseScientificNotation = true;
    }
}
