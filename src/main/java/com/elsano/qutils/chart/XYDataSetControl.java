/*
 * Builds the panel for one chart dataset ID, where the user picks an x and a y dataset by name and
 * works with that dataset through buttons. Combo changes are passed to the chart control by ID.
 * The show/hide toggle finds the selection by the current x and y names and sets its showDataSet
 * flag. The popups and delete all act on this control's dataset ID, and show/hide and delete end
 * by updating the chart.
 */
package com.elsano.qutils.chart;

import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * xy axis dataset control
 */
public class XYDataSetControl extends DataSetControl {
    // ui
    protected ComboBox<String> xAxisCombo;
    protected ComboBox<String> yAxisCombo;
    private ToggleButton showHideButton;
    private Button attributesPopupButton;
    private Button deleteButton;
    private Button axesPopupButton;

    /**
     * Order matters: initialise fills combos built by buildUI, and because listeners are already
     * attached, its initial "None" selections are reported to the chart control.
     */
    public XYDataSetControl(ChartControl chartControl, int dataSetID) {
        super(chartControl, dataSetID);
        buildUI();
        addListeners();
        initialise();
    }

    // build ui
    private void buildUI() {
        VBox vbox = new VBox();
        vbox.setSpacing(5.0);
        vbox.setPadding(new Insets(5.0, 5.0, 5.0, 5.0));

        // Frames each control with a one-pixel solid black border inset by two pixels.
        String cssLayout = "-fx-border-color: black;\n-fx-border-insets: 2;\n-fx-border-width: 1;\n-fx-border-style: solid;\n";
        vbox.setStyle(cssLayout);

        // comboboxes
        xAxisCombo = new ComboBox<>();
        yAxisCombo = new ComboBox<>();

        // button
        showHideButton = new ToggleButton("");
        attributesPopupButton = new Button();
        deleteButton = new Button();
        axesPopupButton = new Button();

        ChartUtilities.assignButtonImageTooltip(showHideButton, "view.png", "Show or hide the data set", true);
        ChartUtilities.assignButtonImageTooltip(attributesPopupButton, "gear.png", "Edit dataset chart attributes");
        ChartUtilities.assignButtonImageTooltip(deleteButton, "trash-can.png", "Delete dataset");
        ChartUtilities.assignButtonImageTooltip(axesPopupButton, "chart.png", "Edit axes ranges");

        // button layout
        GridPane buttonGridPane = new GridPane();
        buttonGridPane.setHgap(5.0);
        buttonGridPane.setVgap(5.0);
        // A two-by-two grid: show/hide and attributes on the top row, axes and delete below.
        buttonGridPane.add(showHideButton, 0, 0, 1, 1);
        buttonGridPane.add(attributesPopupButton, 1, 0, 1, 1);
        buttonGridPane.add(axesPopupButton, 0, 1, 1, 1);
        buttonGridPane.add(deleteButton, 1, 1, 1, 1);

        // add
        getChildren().add(vbox);
        vbox.getChildren().addAll(xAxisCombo, yAxisCombo, buttonGridPane);
    }

    // add listeners
    private void addListeners() {
        // Both combos go through xyAxisSelected, which ignores the chosen value and passes only
        // the dataset ID; the current names can be read back with xAxisDataSetName and
        // yAxisDataSetName.
        xAxisCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            xyAxisSelected(newValue);
        });

        yAxisCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            xyAxisSelected(newValue);
        });

        // Fires on every change of the selected state, including changes made from code.
        showHideButton.selectedProperty().addListener((observable, oldValue, newValue) -> {
            showHide();
        });

        // popup buttons
        attributesPopupButton.setOnAction(event -> {attributesPopup();});
        deleteButton.setOnAction(event -> {delete();});
        axesPopupButton.setOnAction(event -> {axesPopup();});
    }

    // initialise
    private void initialise() {
        // "None" is added first, so it stays at the top of each list, ahead of the sorted names.
        xAxisCombo.getItems().add("None");
        yAxisCombo.getItems().add("None");

        // TreeSet sorts the names and drops repeats, so two datasets with the same name appear
        // once; names b and a of x type list as None, a, b.
        SortedSet<String> xAxisSortedDataSetNames = new TreeSet<>();
        SortedSet<String> yAxisSortedDataSetNames = new TreeSet<>();

        DataSets dataSets = chartControl.chartBorderPane.chart.dataSets;
        for (int i = 0; i < dataSets.numberDataSets(); i++) {
            DataSet dataSet = dataSets.getDataSet(i);
            String dataSetName = dataSet.dataSetName;
            DataSetType dataSetType = dataSet.getDataSetType();
            // Checked in order: a type that is an x-axis type goes only in the x list even if it
            // also counts as an x-y type, an x-y type goes in both lists, and a type matching none
            // is left out.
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

        for (String yAxisDataSetName : yAxisSortedDataSetNames) {
            yAxisCombo.getItems().add(yAxisDataSetName);
        }

        xAxisCombo.getSelectionModel().select("None");
        yAxisCombo.getSelectionModel().select("None");

        // make the same width: both fill the box, which the wider one sets
        xAxisCombo.setMaxWidth(Double.MAX_VALUE);
        yAxisCombo.setMaxWidth(Double.MAX_VALUE);
    }

    // x axis dataset name
    @Override
    public String xAxisDataSetName() {
        // Returns "None" when nothing is chosen and null before initialise has selected anything.
        return xAxisCombo.getSelectionModel().getSelectedItem();
    }

    // y axis dataset name
    @Override
    public String yAxisDataSetName() {
        return yAxisCombo.getSelectionModel().getSelectedItem();
    }

    // x/y axis selected
    private void xyAxisSelected(String axisSelection) {
        chartControl.xyAxisSelected(dataSetID);
    }

    // show/hide selected dataset
    private void showHide() {
        String xAxisDataSetName = xAxisDataSetName();
        String yAxisDataSetName = yAxisDataSetName();
        // With "None" or a pair that is not among the chart's selections, nothing is found and the
        // method returns, leaving the button toggled but its image and the chart unchanged.
        SelectedDataSet selectedDataSet = chartControl.chartBorderPane.chart.selectedDataSets.getSelectedDataSetByName(xAxisDataSetName, yAxisDataSetName);
        if (selectedDataSet == null) {
            return;
        }
        
        // set
        boolean selected = showHideButton.isSelected();
        selectedDataSet.selectedDataSetAttributes.showDataSet = selected;
        if (selected) {
            // Both branches build a 15 by 15 icon with its ratio kept: view.png when shown,
            // hide.png when hidden; requireNonNull throws if the image resource is missing.
            int buttonWH = 15;
            Image showButtonImage = new Image(Objects.requireNonNull(DataSetControl.class.getResource("view.png")).toExternalForm());
            ImageView showButtonImageView = new ImageView(showButtonImage);
            showButtonImageView.setPreserveRatio(true);
            showButtonImageView.setFitHeight(buttonWH);
            showButtonImageView.setFitWidth(buttonWH);
            showHideButton.setGraphic(showButtonImageView);
        } else {
            int buttonWH = 15;
            Image hideButtonImage = new Image(Objects.requireNonNull(DataSetControl.class.getResource("hide.png")).toExternalForm());
            ImageView hideButtonImageView = new ImageView(hideButtonImage);
            hideButtonImageView.setPreserveRatio(true);
            hideButtonImageView.setFitHeight(buttonWH);
            hideButtonImageView.setFitWidth(buttonWH);
            showHideButton.setGraphic(hideButtonImageView);
        }
        chartControl.chartBorderPane.chart.update();
    }

    // show dataset attributes popup
    private void attributesPopup() {
        DataSetAttributesPopup dataSetPopup = new DataSetAttributesPopup(this);
        dataSetPopup.show(attributesPopupButton);
    }

    // axes popup
    private void axesPopup() {
        DataSetAxesPopup dataSetPopup = new DataSetAxesPopup(this);
        dataSetPopup.show(axesPopupButton);
    }

    // delete dataset control
    private void delete() {
        // Removes this control by its ID, then updates the chart after the removal.
        chartControl.removeDataSetControl(dataSetID);
        chartControl.chartBorderPane.chart.update();
    }
}
