package com.elsano.qutils.chart;

import com.elsano.qc.jfxutils.JavaFXUtilities;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Owns the data sets, the selected data sets with their ranges, the axes and a separate stage
 * owned by the parent stage.
 */
public class Chart {

    protected DataSets dataSets;
    protected SelectedDataSets selectedDataSets;

    protected SelectedDataSetsRanges selectedDataSetsRanges;

    protected Axes axes;

    protected Stage parentStage;

    //
    // This chart consists of a stage whose scene holds a stand alone ChartBorderPane class.
    // The top, left, right and bottom of the chart border pane is used for showing and
    // allowing for interaction with the data set(s) axes, controls and chart options. The
    // centre of the chart border pane is used for the actual data rendering of the graph.
    //

    protected ChartBorderPane chartBorderPane;

    //
    // This holds all the attributes associated with the chart (i.e. border gap widths, tick
    // counts, label formats, etc).
    //

    protected ChartAttributes chartAttributes;

    private final Stage chartStage;

    public Chart(Stage parentStage, String title, double initialW, double initialH) {

        this.parentStage = parentStage;

        this.dataSets = new DataSets();
        this.selectedDataSets = new SelectedDataSets();
        this.selectedDataSetsRanges = new SelectedDataSetsRanges(this);
        this.axes = new Axes(this);

        // The border pane is sized 10 pixels smaller than the stage in each direction.
        this.chartBorderPane = new ChartBorderPane(this, initialW - 10, initialH - 10);
        // The attributes are created after the border pane. Any listener that fires before this
        // point skips its work because of the null checks in update().
        this.chartAttributes = new ChartAttributes();

        this.chartStage = new Stage();
        this.chartStage.setWidth(initialW);
        this.chartStage.setHeight(initialH);
        // Construction fails with a NullPointerException if the icon resource is missing from the
        // package.
        this.chartStage.getIcons().add(new Image(Objects.requireNonNull(Chart.class.getResource("QPS_16x16.png")).toExternalForm()));
        this.chartStage.setTitle(title);
        this.chartStage.setScene(new Scene(this.chartBorderPane, initialW, initialH));

        this.chartStage.initOwner(parentStage);

        // Add listeners for when the chart border pane dimensions are changed...

        this.chartBorderPane.widthProperty().addListener(observable -> this.update());
        this.chartBorderPane.heightProperty().addListener(observable -> this.update());
    }

    public ChartAttributes getChartAttributes() {
        return this.chartAttributes;
    }

    public DataSets getDataSets() {
        return this.dataSets;
    }

    public void setDataSets(DataSets dataSets) {
        this.dataSets = dataSets;
        this.update();
    }

    public Stage getStage() {
        return this.chartStage;
    }

    /**
     * The null guard covers calls that arrive during construction, before the axes and border pane
     * exist.
     */
    public void update() {

        // Build the axes, factoring in the data being rendered...

        if ((this.axes != null) && (this.chartBorderPane != null)) {

            // The axes span the border pane's regions, so their sizes are brought up to date first.
            this.chartBorderPane.borderPaneDimensions.calculate();

            axes.build();

            this.chartBorderPane.update();
        }
    }

    public void show() {

        this.chartStage.show();

        // With the stage (newly generated) physically displayed, attempt to position the stage so
        // as to minimise visual impact on the parent window (i.e. the users existing screen content...).

        // First, do we have a parent set?

        if (this.parentStage != null) {

            // Now what screen is the parent stage on?

            Screen parentScreen = JavaFXUtilities.stageScreen(parentStage);

            double parentScreenW = parentScreen.getBounds().getWidth();

            int parentScreenIndex = JavaFXUtilities.screenIndex(parentScreen);

            ObservableList<Screen> screens = Screen.getScreens();

            // Adds the widths of the screens listed before the parent's screen. This assumes the
            // screens are laid out left to right in list order, so the right-hand edge sits in the
            // same coordinates as the stage X.
            for (int i = 0; i < parentScreenIndex; i++) {
                Screen screen = screens.get(i);
                parentScreenW += screen.getBounds().getWidth();
            }

            double parentStageX = parentStage.getX();
            double parentStageY = parentStage.getY();
            double parentStageW = parentStage.getWidth();

            double chartStageW = this.chartStage.getWidth();
            double chartStageH = this.chartStage.getHeight();

            // Work out the width available to the right of the parent - if the chart stage fits into
            // it then use it, if not, then centre the chart stage onto the parent...

            double rhsW = parentScreenW - parentStageX - parentStageW;

            // The chart goes to the right of the parent only when it fits strictly in the
            // remaining width. Otherwise it is centred over the parent's scene.
            if (chartStageW < rhsW) {

                // Just place the stage to the right of the parent...

                double thisX = parentStageX + parentStageW;

                this.chartStage.setX(thisX);
                this.chartStage.setY(parentStageY);

            } else {

                // The chart stage width is too wide to fit into rhsW - so just centre the stage on
                // the parent...

                JavaFXUtilities.centreStage(this.chartStage, chartStageW, chartStageH, parentStage.getScene());
            }
        }
    }

    public void hide() {
        chartStage.hide();
    }
}
