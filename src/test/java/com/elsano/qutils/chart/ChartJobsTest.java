/*
 * Drives a Chart end to end on the JavaFX application thread. The toolkit starts once; each test
 * then opens a parent stage and a chart holding the time, distance and speed data sets, presses
 * the chart's own buttons, combos, text fields and pickers found by walking the scene graph, and
 * checks the chart's selected data sets, axes, attributes and drawn pixels. Every step passes
 * through fx(), which waits for the FX thread and rethrows both the step's failure and any
 * exception its listeners raised. All windows are hidden after each test.
 */
package com.elsano.qutils.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Popup;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.controlsfx.control.PopOver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test for each thing a user does in the chart window: a Chart built on the FX thread with the
 * example's data sets, driven through its own buttons and combos as a user would.
 */
class ChartJobsTest {

    /**
     * Filled by the FX thread's uncaught exception handler and drained by fx() after each step;
     * static because the handler is installed once for all tests.
     */
    private static final List<Throwable> fxErrors = new ArrayList<>();

    /**
     * Both fields are assigned on the FX thread in openChart() and read only inside fx() steps.
     */
    private Stage parent;
    private Chart chart;

    @BeforeAll
    static void startToolkit() throws Exception {
        CompletableFuture<Void> started = new CompletableFuture<>();
        // Platform.startup may be called once per JVM, hence @BeforeAll; the future waits until
        // the toolkit is running.
        Platform.startup(() -> started.complete(null));
        started.get(10, TimeUnit.SECONDS);
        // Without this the toolkit would exit when closeChart() hides the last window, and later
        // tests could not open new stages.
        Platform.setImplicitExit(false);
        // exceptions in listeners reach the FX thread's handler, not the step that caused them
        fx(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> fxErrors.add(error)));
    }

    /**
     * Each test gets a fresh parent and chart, built and shown inside one FX step so no test sees
     * a half-built window.
     */
    @BeforeEach
    void openChart() throws Exception {
        fx(() -> {
            parent = new Stage();
            parent.setScene(new Scene(new Label("caller"), 100, 100));
            // The parent sits at 0, 0 so that the chart's placement can be checked against known
            // coordinates.
            parent.setX(0);
            parent.setY(0);
            parent.show();
            chart = new Chart(parent, "Chart", 900, 600);
            chart.setDataSets(exampleDataSets());
            chart.show();
        });
    }

    @AfterEach
    void closeChart() throws Exception {
        fx(() -> {
            // The window list is copied first because hiding a window removes it from
            // Window.getWindows() while the loop runs.
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
        });
    }

    //--------------------------------------------------------------------------
    // what a user does
    //--------------------------------------------------------------------------

    @Test
    void openPlacesTheChartRightOfItsParentOrCentredOnIt() throws Exception {
        // the window system may report a position a moment after it is set
        eventually(() -> {
            // The three data sets come from exampleDataSets(); the parent at x = 0 puts its right
            // edge at its width, which is where the chart's left edge is expected.
            assertEquals(3, chart.getDataSets().numberDataSets());
            assertTrue(chart.getStage().isShowing());
            assertEquals(parent.getWidth(), chart.getStage().getX());
            assertEquals(0.0, chart.getStage().getY());
        });

        // no room on the right: centred on the parent
        fx(() -> {
            // Only 100 px remain to the right of the parent, fewer than the chart's 900 px width,
            // so calling show() again must choose the centred position.
            parent.setX(Screen.getPrimary().getBounds().getWidth() - parent.getWidth() - 100);
            parent.setY(300);
            chart.show();
        });
        eventually(() -> {
            // 450 and 300 are half of the chart's 900 by 600 size, so the chart's centre lands on
            // the parent's centre.
            assertEquals(parent.getX() + parent.getWidth() / 2 - 450, chart.getStage().getX());
            assertEquals(parent.getY() + parent.getHeight() / 2 - 300, chart.getStage().getY());
        });

        fx(() -> {
            // hide() is expected to take the chart's stage off the screen at once, with no retry
            // needed.
            chart.hide();
            assertFalse(chart.getStage().isShowing());
        });
    }

    @Test
    void plotXAgainstYReplotsAChangedChoiceAndASecondPair() throws Exception {
        fx(() -> {
            XYDataSetControl first = addDataSet("time", "distance");
            SelectedDataSet selected = chart.selectedDataSets.getSelectedDataSetByDataSetID(first.dataSetID);
            assertEquals("distance", selected.yDataSetName());
            // distance is t squared for t up to 10, so its Y axis reaches 100.
            assertEquals(100.0, chart.axes.getYAxisFromDataSetID(first.dataSetID).dataMinMax().getMax());

            // Changing the Y choice in the same control replaces its plot rather than adding one:
            // the count stays at 1 and the axis maximum drops to 20, the speed at t = 10.
            first.yAxisCombo.getSelectionModel().select("speed");
            assertEquals(1, chart.selectedDataSets.numberDataSets());
            assertEquals("speed", selected.yDataSetName());
            assertEquals(20.0, chart.axes.getYAxisFromDataSetID(first.dataSetID).dataMinMax().getMax());

            // A second control with a different pair adds a second selected data set, and the
            // first keeps its speed choice.
            XYDataSetControl second = addDataSet("time", "distance");
            assertEquals(2, chart.selectedDataSets.numberDataSets());
            assertEquals("speed", selected.yDataSetName());
            assertEquals("distance", chart.selectedDataSets.getSelectedDataSetByDataSetID(second.dataSetID).yDataSetName());
            // Each plotted data set gets its own X axis, even when both use time.
            assertEquals(2, chart.axes.xAxes.size());
            // the axes span the canvas as it is now, beside both Y axes
            assertEquals(chart.chartBorderPane.borderPaneDimensions.leftW + chart.chartAttributes.chartCanvasXBorder,
                    chart.axes.getXAxisFromDataSetID(second.dataSetID).chartMinMax.getMin());

            // a third control choosing the second's pair plots nothing more
            addDataSet("time", "distance");
            // The third control repeats the second's time and distance pair, so the count stays at
            // 2.
            assertEquals(2, chart.selectedDataSets.numberDataSets());
        });
    }

    @Test
    void axisLabelsShowTheSharedExponentWithoutUnits() throws Exception {
        fx(() -> {
            DataValues values = new DataValues();
            for (int t = 0; t <= 10; t++) {
                // Values 10 t squared run from 0 to 1000, past 100, so the axis labels move to a
                // shared exponent of 3.
                values.addDataValue(10.0 * t * t);
            }
            // The empty unit string leaves only the name and exponent in the axis label, as in
            // "area x E3".
            chart.getDataSets().addDataSet(new DataSet(values, "", "area", DataSetType.XY_AXES_DATASET));
            addDataSet("area", "area");
            ChartBorderPaneDimensions dimensions = chart.chartBorderPane.borderPaneDimensions;
            double nameW = ChartUtilities.computeStringWidth(Font.getDefault(), "area");
            // The gap between these two widths is where the exponent text is drawn, so the inked
            // boxes below test that part alone.
            double labelW = ChartUtilities.computeStringWidth(Font.getDefault(), "area x E3");

            // the X label starts 50 px past the axis line and ends with the exponent
            double textX = dimensions.leftW + dimensions.centreW - chart.chartAttributes.chartCanvasXBorder + 50;
            // The X label's baseline sits bottomBorderGap above the bottom of the bottom pane; the
            // box checked is 8 px tall above it.
            double textY = dimensions.bottomH - chart.chartAttributes.bottomBorderGap;
            assertTrue(inked(chart.chartBorderPane.chartXAxes, textX + nameW + 4, textY - 8, textX + labelW, textY));

            // the Y label runs upward from below, ending 10 px from the top
            double lineX = chart.chartAttributes.leftBorderGap + chart.chartAttributes.yAxisW / 2;
            // The Y label is drawn along the axis line, starting 10 px from the top; the box
            // covers the exponent part just right of the line.
            assertTrue(inked(chart.chartBorderPane.chartYAxes, lineX + 3, 10 + nameW + 4, lineX + chart.chartAttributes.yAxisW / 2, 10 + labelW));
        });
    }

    @Test
    void combinedDataSetVerifiesItsExpressionAndPlotsIt() throws Exception {
        fx(() -> {
            CombinedDataSetControl control = addCombinedDataSet();
            button(control, "Edit").fire();
            Node editor = popOver();
            // The editor lists one field for each data set in order, then m; with the example data
            // A is time, B distance and C speed.
            assertEquals(List.of("A", "B", "C", "m"), find(editor, TextField.class).stream().map(TextField::getText).toList());

            TextArea expression = find(editor, TextArea.class).getFirst();
            // An expression with nothing after the equals sign is reported as invalid in the
            // editor's last label.
            expression.setText("Y = ");
            button(editor, "Verify Expression").fire();
            assertEquals("Invalid expression: Expression does not include a right-hand-side", lastLabel(editor).getText());

            expression.setText("Y = B + C");
            button(editor, "Verify Expression").fire();
            assertEquals("Valid expression", lastLabel(editor).getText());
            hidePopOvers();

            control.xAxisCombo.getSelectionModel().select("time");
            SelectedDataSet selected = chart.selectedDataSets.getSelectedDataSetByDataSetID(control.dataSetID);
            assertInstanceOf(SelectedXCombinedYDataSet.class, selected);
            // At index 3 distance is 9 and speed is 6, so B + C gives 15.
            assertEquals(3 * 3 + 2 * 3, selected.yDataValue(3));
            // B + C peaks at t = 10 with 100 + 20 = 120, which becomes the Y axis maximum.
            assertEquals(120.0, chart.axes.getYAxisFromDataSetID(control.dataSetID).dataMinMax().getMax());

            // Choosing speed as X keeps the same selected data set object and reranges its X axis
            // to speed's maximum of 20.
            control.xAxisCombo.getSelectionModel().select("speed");
            assertEquals("speed", selected.xDataSetName());
            assertEquals(20.0, chart.axes.getXAxisFromDataSetID(control.dataSetID).dataMinMax().getMax());

            // an evaluation error is reported once the data set is plotted
            button(control, "Edit").fire();
            editor = popOver();
            // Now that the data set is plotted, an incomplete expression fails while being
            // evaluated, and the message carries that prefix.
            find(editor, TextArea.class).getFirst().setText("Y = B + ");
            button(editor, "Verify Expression").fire();
            assertTrue(lastLabel(editor).getText().startsWith("Invalid expression: Error evaluating the expression: "));
        });
    }

    @Test
    void twoCombinedDataSetsOnOneXLeaveLaterChoicesPlotted() throws Exception {
        fx(() -> {
            // Both combined data sets are plotted on time before the plain control is added, so
            // the plain one must still get its own Y axis.
            for (String expression : List.of("Y = 2 * C", "Z = B + C")) {
                CombinedDataSetControl combined = addCombinedDataSet();
                combinedExpression(combined, expression);
                combined.xAxisCombo.getSelectionModel().select("time");
            }
            XYDataSetControl plain = addDataSet("time", "distance");
            // One Y axis for each of the three plotted data sets; the plain one keeps the 100
            // maximum of distance.
            assertEquals(3, chart.axes.yAxes.size());
            assertEquals(100.0, chart.axes.getYAxisFromDataSetID(plain.dataSetID).dataMinMax().getMax());
        });
    }

    @Test
    void eyeButtonHidesAndShowsPlainAndCombinedPlots() throws Exception {
        fx(() -> {
            // a combined data set plotted before it has an expression leaves the next control free
            CombinedDataSetControl combined = addCombinedDataSet();
            combined.xAxisCombo.getSelectionModel().select("time");
            XYDataSetControl plain = addDataSet("time", "distance");
            combinedExpression(combined, "Y = B + C");

            // The eye button is checked on both kinds of control; firing it twice toggles
            // showDataSet off and back on.
            for (DataSetControl control : List.of(plain, combined)) {
                SelectedDataSet selected = chart.selectedDataSets.getSelectedDataSetByDataSetID(control.dataSetID);
                // Controls are found by tooltip text because these buttons carry no label text.
                ButtonBase eye = tipped(control, "Show or hide the data set");
                eye.fire();
                assertFalse(selected.selectedDataSetAttributes.showDataSet);
                eye.fire();
                assertTrue(selected.selectedDataSetAttributes.showDataSet);
            }
        });
    }

    @Test
    void attributesPopupChangesLinesAndPoints() throws Exception {
        fx(() -> {
            XYDataSetControl control = addDataSet("time", "distance");
            tipped(control, "Edit dataset chart attributes").fire();
            Node popup = popOver();
            // In this popup the first spinner, picker and toggle set the line attributes and the
            // second of each set the point attributes.
            List<Spinner> spinners = find(popup, Spinner.class);
            List<ColorPicker> pickers = find(popup, ColorPicker.class);
            List<ToggleButton> toggles = find(popup, ToggleButton.class);

            spinners.get(0).getValueFactory().setValue(3);
            pickers.get(0).setValue(Color.RED);
            // The picker's action event is fired by hand after setValue, so the attribute update
            // runs as it would after a user's choice.
            pickers.get(0).fireEvent(new ActionEvent());
            // Firing each toggle once turns lines and points off, as the assertions below expect.
            toggles.get(0).fire();
            spinners.get(1).getValueFactory().setValue(7);
            pickers.get(1).setValue(Color.BLUE);
            pickers.get(1).fireEvent(new ActionEvent());
            toggles.get(1).fire();

            SelectedDataSetAttributes attributes = control.selectedDataSet().selectedDataSetAttributes;
            assertEquals(3, attributes.lineThickness);
            assertEquals(Color.RED, attributes.lineColour);
            assertFalse(attributes.showLines);
            assertEquals(7, attributes.pointDiameter);
            assertEquals(Color.BLUE, attributes.pointColour);
            assertFalse(attributes.showPoints);
        });
    }

    @Test
    void axesPopupRerangesRejectsTextAndResetsToTheData() throws Exception {
        fx(() -> {
            XYDataSetControl control = addDataSet("time", "distance");
            // A second data set on the same X data, to show that a range edit on one control
            // leaves the other's axis alone.
            XYDataSetControl sharing = addDataSet("time", "speed");
            tipped(control, "Edit axes ranges").fire();
            Node popup = popOver();
            List<TextField> fields = find(popup, TextField.class);
            // The fields hold X minimum, X maximum, Y minimum and Y maximum, in that order.
            assertEquals(List.of("0.0", "10.0", "0.0", "100.0"), fields.stream().map(TextField::getText).toList());

            // Setting the text alone is enough for the range to apply; no button is pressed.
            fields.get(1).setText("5");
            XAxis xAxis = chart.axes.getXAxisFromDataSetID(control.dataSetID);
            assertEquals(5.0, xAxis.dataMinMax().getMax());
            // The sharing control keeps its own X axis with the full 0 to 10 range.
            assertEquals(10.0, chart.axes.getXAxisFromDataSetID(sharing.dataSetID).dataMinMax().getMax());

            fields.get(1).setText("five");
            // Text that is not a number shows this message in the popup's last label and leaves
            // the last good maximum of 5 in place.
            assertEquals("Error parsing entered value", lastLabel(popup).getText());
            assertTrue(lastLabel(popup).isVisible());
            assertEquals(5.0, xAxis.dataMinMax().getMax());

            // a minimum equal to the maximum still draws
            fields.get(0).setText("5");
            assertEquals(5.0, chart.axes.getXAxisFromDataSetID(control.dataSetID).dataMinMax().getMin());

            // Resetting puts the data's own ranges back into both the fields and the axes.
            tipped(popup, "Reset axes ranges to dataset").fire();
            assertEquals("10.0", fields.get(1).getText());
            assertEquals(10.0, chart.axes.getXAxisFromDataSetID(control.dataSetID).dataMinMax().getMax());
            assertEquals(100.0, chart.axes.getYAxisFromDataSetID(control.dataSetID).dataMinMax().getMax());
        });
    }

    @Test
    void axesPopupOfACombinedDataSetKeepsItsEvaluatedRange() throws Exception {
        fx(() -> {
            // A plain control with nothing chosen comes first, so the combined control is not the
            // first in the flow pane.
            addDataSet("None", "None");
            CombinedDataSetControl control = addCombinedDataSet();
            combinedExpression(control, "Y = B + C");
            control.xAxisCombo.getSelectionModel().select("time");

            tipped(control, "Edit axes ranges").fire();
            List<TextField> fields = find(popOver(), TextField.class);
            // The Y fields show the evaluated range of B + C, 0 to 120, not the range of any
            // single data set.
            assertEquals(List.of("0.0", "10.0", "0.0", "120.0"), fields.stream().map(TextField::getText).toList());
            assertEquals(120.0, chart.axes.getYAxisFromDataSetID(control.dataSetID).dataMinMax().getMax());
        });
    }

    @Test
    void deleteRemovesTheControlItsPlotAndItsAxes() throws Exception {
        fx(() -> {
            XYDataSetControl control = addDataSet("time", "distance");
            tipped(control, "Delete dataset").fire();
            // Deleting the only control must clear all three: the flow pane, the selected data
            // sets and the axes.
            assertTrue(dataSetFlowPane().getChildren().isEmpty());
            assertTrue(chart.selectedDataSets.isEmpty());
            assertTrue(chart.axes.isEmpty());
        });
    }

    @Test
    void toolBarTogglesGridlinesCurvesAndTheBestFitPolynomial() throws Exception {
        fx(() -> {
            addDataSet("time", "distance");
            ChartToolBar toolBar = chart.chartBorderPane.chartToolBar;
            // Each toolbar button toggles one chart attribute; gridlines start off and point
            // fitting starts as line segments.
            toolBar.gridlinesButton.fire();
            assertTrue(chart.chartAttributes.showGridlines);
            toolBar.pointFittingButton.fire();
            assertFalse(chart.chartAttributes.lineSegmentFitting);

            // Turning regression on opens a popup whose spinner sets the polynomial degree.
            toolBar.regressionButton.fire();
            assertTrue(chart.chartAttributes.bestFitPolynomials);
            find(popOver(), Spinner.class).getFirst().getValueFactory().setValue(2);
            assertEquals(2, chart.chartAttributes.bestFitPolynomialsDegree);
            find(popOver(), Spinner.class).getFirst().getValueFactory().setValue(1);

            ChartCanvas canvas = chart.chartBorderPane.chartCanvas;
            // Hovering near the canvas's top right corner shows the polynomial's text.
            hover(canvas, canvas.getWidth() - 20, 20);
            // The least-squares line through (t, t squared) for t = 0 to 10 has slope 1100 / 110 =
            // 10 and intercept 35 - 10 * 5 = -15.
            assertEquals("p(x) =\n-15.000\n10.000 * x\n", hoverLabel().getText());

            // reopened, the popup shows the degree that the chart uses
            find(popOver(), Spinner.class).getFirst().getValueFactory().setValue(3);
            toolBar.regressionButton.fire();
            // Turning regression off and on reopens the popup, whose spinner must show the degree
            // the chart holds.
            toolBar.regressionButton.fire();
            assertEquals(find(popOver(), Spinner.class).getFirst().getValue(), chart.chartAttributes.bestFitPolynomialsDegree);

            // a data set with no values draws as a curve with best fit
            chart.getDataSets().addDataSet(new DataSet(new DataValues(), "", "empty", DataSetType.XY_AXES_DATASET));
            addDataSet("empty", "empty");
            assertEquals(2, chart.selectedDataSets.numberDataSets());

            // The last firing turns best fit off again, since it was on.
            toolBar.regressionButton.fire();
            assertFalse(chart.chartAttributes.bestFitPolynomials);
        });
    }

    @Test
    void hoverOverAPointShowsItsDataValues() throws Exception {
        fx(() -> {
            XYDataSetControl control = addDataSet("time", "distance");
            ChartCanvas canvas = chart.chartBorderPane.chartCanvas;
            // The X axis gives a position in the whole border pane, so the left pane's width is
            // subtracted to get a canvas x.
            double x = chart.axes.getXAxisFromDataSetID(control.dataSetID).dataValueToChartValue(4.0)
                    - chart.chartBorderPane.borderPaneDimensions.leftW;
            // Canvas y grows downward, so the chart value is subtracted from the centre height.
            double y = chart.chartBorderPane.borderPaneDimensions.centreH
                    - chart.axes.getYAxisFromDataSetID(control.dataSetID).dataValueToChartValue(16.0);
            // A point 1 px off the plotted point at (4, 16) still counts as a hit.
            hover(canvas, x + 1, y - 1);
            assertEquals("(4.0, 16.0)", hoverLabel().getText());

            // Near the top left corner there is no point, so no hover popup is showing and the
            // helper returns null.
            hover(canvas, 1, 1);
            assertNull(hoverLabel());
        });
    }

    @Test
    void snapshotIsWrittenAsAPngFile(@TempDir Path folder) throws Exception {
        fx(() -> {
            addDataSet("time", "distance");
            WritableImage image = chart.chartBorderPane.snapshot(new SnapshotParameters(), null);
            // Given a folder, the writer makes a generated chartSnapShot file name with the png
            // extension.
            ChartUtilities.writeSnapshotImage(chart.getStage(), image, folder.toString(), false, "png");
            // Given a file name, its extension is replaced by the requested format, so named.jpeg
            // is written as named.png.
            ChartUtilities.writeSnapshotImage(chart.getStage(), image, folder.resolve("named.jpeg").toString(), false, "png");
            try {
                // Sorted by name, the generated file comes first because "c" sorts before "n".
                List<Path> files = Files.list(folder).sorted().toList();
                assertEquals(2, files.size());
                assertTrue(files.get(0).getFileName().toString().matches("chartSnapShot.*\\.png"));
                assertEquals("named.png", files.get(1).getFileName().toString());
                BufferedImage written = ImageIO.read(files.get(0).toFile());
                assertEquals((int) image.getWidth(), written.getWidth());
                assertEquals((int) image.getHeight(), written.getHeight());
                // One pixel read back from the file must equal the snapshot's ARGB value at the
                // same place.
                assertEquals(image.getPixelReader().getArgb(10, 10), written.getRGB(10, 10));
            } catch (Exception exception) {
                // Any failure while reading the files is turned into a test failure.
                throw new AssertionError(exception);
            }
        });
    }

    //--------------------------------------------------------------------------
    // helpers
    //--------------------------------------------------------------------------

    interface Step {
        /**
         * Like Runnable, but run() may throw checked exceptions, so steps can call methods that
         * declare them.
         */
        void run() throws Exception;
    }

    /**
     * Runs the step on the FX thread and blocks the test thread until it ends, for at most 20
     * seconds.
     */
    static void fx(Step step) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                step.run();
                done.complete(null);
            } catch (Throwable error) {
                // Throwable is caught so that failed assertions, which are Errors, reach the
                // waiting thread too.
                done.completeExceptionally(error);
            }
        });
        try {
            done.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException exception) {
            // Errors, above all AssertionError, are rethrown with their own type, which
            // eventually() relies on to retry.
            if (exception.getCause() instanceof Error error) {
                throw error;
            }
            // Any other cause is an Exception, since run() declares only Exception.
            throw (Exception) exception.getCause();
        }
        // Exceptions raised in listeners after the step are reported here, attached to the step
        // that caused them; the list is cleared so the next step starts clean.
        if (!fxErrors.isEmpty()) {
            AssertionError error = new AssertionError("exception on the FX thread", fxErrors.getFirst());
            fxErrors.clear();
            throw error;
        }
    }

    /**
     * Retries the check only on AssertionError: up to 20 attempts 100 ms apart, about two seconds
     * in all; any other exception ends it at once.
     */
    static void eventually(Step check) throws Exception {
        for (int attempt = 1; ; attempt++) {
            try {
                fx(check);
                return;
            } catch (AssertionError error) {
                if (attempt == 20) {
                    throw error;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * The same three data sets as the example program, so the expected ranges are 10 for time, 100
     * for distance and 20 for speed.
     */
    static DataSets exampleDataSets() {
        DataValues time = new DataValues();
        DataValues distance = new DataValues();
        DataValues speed = new DataValues();
        for (int t = 0; t <= 10; t++) {
            time.addDataValue(t);
            distance.addDataValue(t * t);
            speed.addDataValue(2.0 * t);
        }
        DataSets dataSets = new DataSets();
        dataSets.addDataSet(new DataSet(time, "s", "time", DataSetType.X_AXIS_DATASET));
        dataSets.addDataSet(new DataSet(distance, "m", "distance", DataSetType.Y_AXIS_DATASET));
        dataSets.addDataSet(new DataSet(speed, "m/s", "speed", DataSetType.XY_AXES_DATASET));
        return dataSets;
    }

    /**
     * The first FlowPane under the chart control is taken as the one holding the data set
     * controls.
     */
    private FlowPane dataSetFlowPane() {
        return find(chart.chartBorderPane.chartControl, FlowPane.class).getFirst();
    }

    private XYDataSetControl addDataSet(String x, String y) {
        button(chart.chartBorderPane.chartControl, "Add DataSet").fire();
        // The new control is expected as the last child of the flow pane.
        XYDataSetControl control = (XYDataSetControl) dataSetFlowPane().getChildren().getLast();
        control.xAxisCombo.getSelectionModel().select(x);
        control.yAxisCombo.getSelectionModel().select(y);
        return control;
    }

    private CombinedDataSetControl addCombinedDataSet() {
        button(chart.chartBorderPane.chartControl, "Add Combined DataSet").fire();
        return (CombinedDataSetControl) dataSetFlowPane().getChildren().getLast();
    }

    // types the expression into the control's editor and closes it
    private void combinedExpression(CombinedDataSetControl control, String expression) {
        button(control, "Edit").fire();
        find(popOver(), TextArea.class).getFirst().setText(expression);
        hidePopOvers();
    }

    /**
     * Depth-first and in tree order, with the node itself first, so getFirst() and getLast() give
     * the first and last match in that order.
     */
    static <T> List<T> find(Node node, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        // A ScrollPane is followed through getContent() instead of its child list, so its content
        // is found whether or not its skin is built.
        if (node instanceof ScrollPane scrollPane) {
            found.addAll(find(scrollPane.getContent(), type));
        } else if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static Button button(Node root, String text) {
        // Throws NoSuchElementException when no button has that exact text.
        return find(root, Button.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElseThrow();
    }

    static ButtonBase tipped(Node root, String tooltip) {
        // Buttons without a tooltip are skipped; the first one whose tooltip text matches exactly
        // is returned.
        return find(root, ButtonBase.class).stream()
                .filter(button -> button.getTooltip() != null && tooltip.equals(button.getTooltip().getText()))
                .findFirst().orElseThrow();
    }

    static Label lastLabel(Node root) {
        // The last label in tree order is the one the popups use for their status messages.
        return find(root, Label.class).getLast();
    }

    static Node popOver() {
        // Of all showing PopOvers, the last in the window list is taken; orElseThrow fails the
        // step when none is open.
        return Window.getWindows().stream().filter(window -> window instanceof PopOver && window.isShowing())
                .map(window -> ((PopOver) window).getContentNode()).reduce((first, last) -> last).orElseThrow();
    }

    static void hidePopOvers() {
        // The list is copied before hiding, since hidden windows leave Window.getWindows().
        new ArrayList<>(Window.getWindows()).stream().filter(window -> window instanceof PopOver).forEach(Window::hide);
    }

    static Label hoverLabel() {
        // The hover text is the first content node of the first showing Popup; null means no hover
        // popup is open.
        return Window.getWindows().stream().filter(window -> window instanceof Popup && window.isShowing())
                .map(window -> (Label) ((Popup) window).getContent().getFirst()).findFirst().orElse(null);
    }

    // whether any pixel of the canvas in the given box is not white
    static boolean inked(Canvas canvas, double x0, double y0, double x1, double y1) {
        // Covers the half-open box from x0, y0 to x1, y1 with coordinates truncated to whole
        // pixels; it stops at the first pixel that differs from white.
        PixelReader pixels = canvas.snapshot(null, null).getPixelReader();
        for (int x = (int) x0; x < (int) x1; x++) {
            for (int y = (int) y0; y < (int) y1; y++) {
                if (!pixels.getColor(x, y).equals(Color.WHITE)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void hover(Node node, double x, double y) {
        Point2D scene = node.localToScene(x, y);
        Point2D screen = node.localToScreen(x, y);
        // A MOUSE_MOVED event with no button, click count 0 and no modifiers is fired straight at
        // the node, with its scene and screen coordinates worked out from the local point.
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_MOVED, scene.getX(), scene.getY(), screen.getX(), screen.getY(),
                MouseButton.NONE, 0, false, false, false, false, false, false, false, false, false, false, null));
    }
}
