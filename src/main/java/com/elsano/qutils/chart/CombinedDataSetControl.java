/*
 * A side-panel control for one combined data set. The user picks an x data set from a combo box
 * holding "None" plus sorted x-capable names, and the y side is named by the left-hand side of a
 * CombinedExpression. Choosing an x data set adds or updates this control's entry, keyed by
 * dataSetID, in the chart's shared selectedDataSets. It then writes the evaluator's x and y ranges
 * into the chart's AxesRanges for that ID and redraws. The remaining buttons toggle visibility,
 * open the expression, attribute and axes-range popups, or remove this control.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class CombinedDataSetControl extends DataSetControl {

    protected String                   yAxisDataSetName;
    /**
     * Its left-hand side serves as this control's y data set name. The same object is passed into
     * the SelectedXCombinedYDataSet created when an x data set is first chosen.
     */
    protected CombinedExpression expression;
    protected ComboBox<String> xAxisCombo;
    protected Button           editExpressionButton;
    private   ToggleButton     showHideButton;
    private   Button           attributesPopupButton;
    private   Button           deleteButton;
    private Button        axesPopupButton;

    public CombinedDataSetControl(ChartControl chartControl, int dataSetID) {

        super(chartControl, dataSetID);

        // Listeners are attached before initialise(), so its select("None") already runs
        // xyAxisSelected. That path never touches expression, which matters because expression is
        // only created at the end of initialise().
        buildUI();
        addListeners();
        initialise();

    }

    private void buildUI() {

        VBox vbox = new VBox();
        vbox.setSpacing(5.0);
        vbox.setPadding(new Insets(5,5,5,5));

        // A 1-pixel solid black border, inset by 2, frames the whole control.
        String cssLayout = "-fx-border-color: black;\n" +
                "-fx-border-insets: 2;\n" +
                "-fx-border-width: 1;\n" +
                "-fx-border-style: solid;\n";

        vbox.setStyle(cssLayout);

        xAxisCombo         = new ComboBox<>();
        editExpressionButton = new Button("Edit");
        showHideButton       = new ToggleButton("");
        attributesPopupButton = new Button();
        deleteButton         = new Button();
        axesPopupButton      = new Button();

        editExpressionButton.setTooltip(new Tooltip("Edit the expression"));

        ChartUtilities.assignButtonImageTooltip(showHideButton,       "view.png",        "Show or hide the data set", true);
        ChartUtilities.assignButtonImageTooltip(attributesPopupButton, "gear.png",        "Edit dataset chart attributes");
        ChartUtilities.assignButtonImageTooltip(deleteButton,         "trash-can.png",   "Delete dataset");
        ChartUtilities.assignButtonImageTooltip(axesPopupButton,      "chart.png",       "Edit axes ranges");

        GridPane buttonGridPane = new GridPane();
        buttonGridPane.setHgap(5.0);
        buttonGridPane.setVgap(5.0);

        // The four icon buttons form a 2x2 grid: show/hide and attributes on the top row, axes and
        // delete below.
        buttonGridPane.add(showHideButton,          0, 0, 1, 1);
        buttonGridPane.add(attributesPopupButton,    1, 0, 1, 1);
        buttonGridPane.add(axesPopupButton,         0, 1, 1, 1);
        buttonGridPane.add(deleteButton,            1, 1, 1, 1);

        this.getChildren().add(vbox);
        vbox.getChildren().addAll(xAxisCombo, editExpressionButton, buttonGridPane);

    }

    private void addListeners() {
        // Every change of combo selection re-runs the selection handler with the new item.
        xAxisCombo.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> xyAxisSelected(newValue)
        );

        editExpressionButton.setOnAction(event -> editExpressionButton());

        // Each toggle of the button updates the visibility flag, swaps the icon and redraws.
        showHideButton.selectedProperty().addListener(
                (observable, oldValue, newValue) -> showHide()
        );
        attributesPopupButton.setOnAction(event -> attributesPopup());
        deleteButton.setOnAction(event -> delete());
        axesPopupButton.setOnAction(event -> axesPopup());

    }

    private void initialise() {

        xAxisCombo.getItems().clear();

        xAxisCombo.getItems().add("None"); // Default select

        // Collect the DataSet names in sorted order...
        SortedSet<String> xAxisSortedDataSetNames = new TreeSet<>();
        SortedSet<String> yAxisSortedDataSetNames = new TreeSet<>();

        DataSets dataSets = this.chartControl.chartBorderPane.chart.dataSets;

        // X-only and XY data sets both go into the x list. The TreeSet sorts the names and keeps
        // one copy of any repeated name.
        for (int i=0; i<dataSets.numberDataSets(); i++) {
            DataSet dataSet = dataSets.getDataSet(i);
            String dataSetName = dataSet.dataSetName;
            DataSetType dataSetType = dataSet.getDataSetType();
            if (dataSetType.isXAxisDataSet()) {
                xAxisSortedDataSetNames.add(dataSetName);
            } else if (dataSetType.isYAxisDataSet()) {
                yAxisSortedDataSetNames.add(dataSetName);
            } else if (dataSetType.isXYAxesDataSet()) {
                xAxisSortedDataSetNames.add(dataSetName);
                yAxisSortedDataSetNames.add(dataSetName);
            }
        }

        for (String xAxisDataSetName : xAxisSortedDataSetNames) {
            xAxisCombo.getItems().add(xAxisDataSetName);
        }

        // Selecting "None" fires the combo listener at once, so the chart starts with no combined
        // entry from this control.
        xAxisCombo.getSelectionModel().select("None");

        yAxisDataSetName = "";

        expression = new CombinedExpression();

    }

    /**
     * Re-applies the combo's current choice, refreshing this control's selected entry and
     * recomputing its axis ranges against the present data sets.
     */
    public void update() {
        xyAxisSelected("");
    }

    private void xyAxisSelected_PREV(String xAxisSelection) {

        SelectedDataSets selectedDataSets = new SelectedDataSets();

        // Combined x/y axes only when an x axis data set is selected...
        String xAxisDataSetName = xAxisDataSetName();

        if (!xAxisDataSetName.equals("None")) {

            DataSet xDataSet = this.chartControl.chartBorderPane.chart.dataSets.getDataSetFromDataSetName(xAxisDataSetName);

            List<DataSet> yDataSets = this.chartControl.chartBorderPane.chart.dataSets.dataSets;

            SelectedDataSet selectedDataSet = new SelectedXCombinedYDataSet(dataSetID, xDataSet, yDataSets, this.expression);

            selectedDataSets.addSelectedDataSet(selectedDataSet);

        }

        if (selectedDataSets.isEmpty()) { return; }
        if (selectedDataSets.containsDuplicateDataSet()) { return; }

        this.chartControl.chartBorderPane.chart.selectedDataSets.set(selectedDataSets);
        this.chartControl.chartBorderPane.chart.update();

    }

    private void xyAxisSelected(String xAxisSelection) {

        // This is the chart's own SelectedDataSets instance, so adding or changing an entry here
        // acts on the chart directly.
        SelectedDataSets selectedDataSets = this.chartControl.chartBorderPane.chart.selectedDataSets;

        // Combined x/y axes only when an x axis data set is selected...
        String xAxisDataSetName = xAxisDataSetName();

        if (!xAxisDataSetName.equals("None")) {

            // If an entry already exists for this ID, it is reused with the new x data set.
            SelectedDataSet selectedDataSet = selectedDataSets.getSelectedDataSetByDataSetID(this.dataSetID);

            DataSet xDataSet = this.chartControl.chartBorderPane.chart.dataSets.getDataSetFromDataSetName(xAxisDataSetName);

            if (selectedDataSet == null) {

                List<DataSet> yDataSets = this.chartControl.chartBorderPane.chart.dataSets.dataSets;

                // A new entry gets every chart data set as a y candidate, together with this
                // control's expression.
                selectedDataSet = new SelectedXCombinedYDataSet(dataSetID, xDataSet, yDataSets, this.expression);

                selectedDataSets.addSelectedDataSet(selectedDataSet);

            } else {

                selectedDataSet.setXDataSet(xDataSet);

            }

            // Ranges are stored per dataSetID. They are recalculated and overwritten each time an
            // x data set is applied, so earlier edits to the full range are replaced.
            AxesRanges axesRanges = this.chartControl.chartBorderPane.chart.selectedDataSetsRanges.getAxesRanges(this.dataSetID);

            CombinedDataSetEvaluator evaluator = new CombinedDataSetEvaluator( (SelectedXCombinedYDataSet) selectedDataSet );

            DoubleMinMax xMinMax = evaluator.xAxisRange();
            DoubleMinMax yMinMax = evaluator.yAxisRange();

            // NB: Set the full AxesRanges range NOT the visible range!!!!

            axesRanges.setXAxisRange(xMinMax);
            axesRanges.setYAxisRange(yMinMax);

        }

        // Nothing is drawn while no data set is selected at all. Otherwise the chart redraws, even
        // when "None" was chosen and other controls' entries exist.
        if (selectedDataSets.isEmpty()) { return; }

        this.chartControl.chartBorderPane.chart.update();

    }

   private void editExpressionButton() {

       // The popup gets this control as its owner and opens anchored to the edit button.
       CombinedDataSetPopup popup = new CombinedDataSetPopup(this);

       popup.show(editExpressionButton);

   }

    private void showHide() {

        String xAxisDataSetName = xAxisDataSetName();
        String yAxisDataSetName = yAxisDataSetName();

        // The entry is found by the x name together with the expression's left-hand side. If no
        // entry matches, the method returns before changing any attribute, icon or drawing.
        SelectedDataSet selectedDataSet = this.chartControl.chartBorderPane.chart.selectedDataSets.getSelectedDataSetByName(xAxisDataSetName, yAxisDataSetName);

        if (selectedDataSet == null) {
            return;
        }

        boolean selected = showHideButton.isSelected();

        // The chart reads this flag from the entry's attributes when it redraws.
        selectedDataSet.selectedDataSetAttributes.showDataSet = selected;

        if (selected) {

            // Both icons are drawn at 15 by 15 with their aspect ratio kept, and each toggle loads
            // the image afresh from the class resources.
            int buttonWH = 15;

            // requireNonNull makes a missing icon resource fail immediately. Image loads the URL
            // itself and closes its stream.
            String showButtonURL = Objects.requireNonNull(DataSetControl.class.getResource("view.png")).toExternalForm();

            Image showButtonImage = new Image(showButtonURL);

            ImageView showButtonImageView = new ImageView(showButtonImage);
            showButtonImageView.setPreserveRatio(true);
            showButtonImageView.setFitHeight(buttonWH);
            showButtonImageView.setFitWidth(buttonWH);
            showHideButton.setGraphic(showButtonImageView);

        } else {

            int buttonWH = 15;

            String hideButtonURL = Objects.requireNonNull(DataSetControl.class.getResource("hide.png")).toExternalForm();

            Image hideButtonImage = new Image(hideButtonURL);

            ImageView hideButtonImageView = new ImageView(hideButtonImage);
            hideButtonImageView.setPreserveRatio(true);
            hideButtonImageView.setFitHeight(buttonWH);
            hideButtonImageView.setFitWidth(buttonWH);
            showHideButton.setGraphic(hideButtonImageView);

        }

        this.chartControl.chartBorderPane.chart.update();

    }

    private void attributesPopup() {

        DataSetAttributesPopup dataSetPopup = new DataSetAttributesPopup(this);

        dataSetPopup.show(attributesPopupButton);

    }

    private void axesPopup() {

        DataSetAxesPopup dataSetPopup = new DataSetAxesPopup(this);

        dataSetPopup.show(axesPopupButton);

    }

    private void delete() {

        // The control is removed by its ID, and the chart is then redrawn so that change shows.
        this.chartControl.removeDataSetControl(dataSetID);

        this.chartControl.chartBorderPane.chart.update();

    }

    @Override
    public String xAxisDataSetName() {
        // Returns the combo's current item, "None" included, which the callers compare against.
        return xAxisCombo.getSelectionModel().getSelectedItem();
    }

    @Override
    public String yAxisDataSetName() {
        // The y name comes from the expression's left-hand side, so it follows edits made to the
        // expression.
        return expression.lhs();
    }

}
