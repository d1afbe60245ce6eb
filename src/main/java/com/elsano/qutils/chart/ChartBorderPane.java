/*
 * Lays out the chart as a border pane, with the toolbar on top, Y axes on the left, X axes at the
 * bottom, the control panel on the right and the canvas in the centre. update() recalculates the
 * region sizes first, then has each region redraw using those shared sizes.
 */
package com.elsano.qutils.chart;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

/*
   This is the top-level organisation of the chart.
   It divides up the display into a top-level border pane.
 */


public class ChartBorderPane extends BorderPane {

    protected Chart chart;
    protected ChartToolBar chartToolBar;
    protected ChartCanvas chartCanvas;
    protected ChartXAxes chartXAxes;
    protected ChartYAxes chartYAxes;
    protected ChartControl chartControl;

    protected ChartBorderPaneDimensions borderPaneDimensions;


    public ChartBorderPane(Chart chart, double initialW, double initialH) {

        this.chart = chart;

        //----------------------------------------------------------------------
        // Construct the outer panes
        //----------------------------------------------------------------------

        chartToolBar = new ChartToolBar(this);
        chartCanvas = new ChartCanvas(this);
        chartXAxes = new ChartXAxes(this);
        chartYAxes = new ChartYAxes(this);
        chartControl = new ChartControl(this);

        // calculate() reads the canvas font, so the panes above must exist before the first
        // update().
        borderPaneDimensions = new ChartBorderPaneDimensions(this);


        initialise(initialW, initialH);
    }


    private void initialise(double initialW, double initialH) {

        // top row
        VBox toolbarVBox = new VBox();
        toolbarVBox.getChildren().add(chartToolBar);
        setTop(toolbarVBox);

        // middle and bottom rows
        setLeft(chartYAxes);
        setBottom(chartXAxes);
        setRight(chartControl);
        setCenter(chartCanvas);

    }


    public void update() {

        // This must come first, because each update() below sizes itself from these values; the
        // canvas, for example, takes centreW and centreH.
        borderPaneDimensions.calculate();

        chartToolBar.update();

        chartCanvas.update();

        chartXAxes.update();
        chartYAxes.update();

        chartControl.update();

    }


}
