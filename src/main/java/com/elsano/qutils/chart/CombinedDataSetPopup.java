/*
 * Shows a detachable pop-over where the user gives each chart dataset a short key, writes an
 * expression over those keys with its units, and checks it. The constructor builds the UI, wires
 * the verify button and fills in the units. dataSetMap ties each text field to its dataset. save()
 * copies the keys, expression and units back to the datasets, the combined control and the
 * selected combined dataset. It runs on verify and whenever the pop-over hides, and the control is
 * updated after that. The control passed in must be a CombinedDataSetControl, because it is cast
 * to one.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.jfxutils.JavaFXUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;

public class CombinedDataSetPopup {

    private final DataSetControl dataSetControl;
    /**
     * Maps a dataset name to its row of the key grid. Because it is keyed by name, datasets that
     * share a name keep only the later row here, and only that row is saved.
     */
    private final Map<String, DataSetKeyValue> dataSetMap;

    private PopOver popOver;

    private TextArea expTextArea;
    private TextField expUnits;
    private Button verifyButton;
    private Label verifyLabel;

    public CombinedDataSetPopup(DataSetControl dataSetControl) {
        this.dataSetControl = dataSetControl;
        dataSetMap = new HashMap<>();
        buildUI();
        addListeners();
        initialise();
    }

    private void buildUI() {

        VBox popOverVBox = new VBox();
        popOverVBox.setSpacing(5.0);
        popOverVBox.setPadding(new Insets(5.0, 10.0, 5.0, 10.0));

        GridPane gridPane = new GridPane();
        gridPane.setPrefHeight(200.0);
        gridPane.setHgap(4.0);
        gridPane.setVgap(4.0);
        // Row 0 is the header; dataset i goes on row i+1.
        gridPane.add(new Label("DataSet"), 0, 0);
        gridPane.add(new Label("Key"), 1, 0);
        RowConstraints row0Constraints = new RowConstraints();
        int rowH = 22;
        row0Constraints.setPrefHeight(rowH);
        gridPane.getRowConstraints().add(row0Constraints);

        DataSets dataSets = dataSetControl.chartControl.chartBorderPane.chart.dataSets;
        int numberDataSets = dataSets.numberDataSets();
        for (int i=0; i<numberDataSets; i++) {
            int row = i + 1;
            DataSet dataSet = dataSets.getDataSet(i);
            String dataSetName = dataSet.dataSetName;
            String dataSetNameKey = dataSet.dataSetNameKey;
            // A dataset without a key is offered a key generated from its index; it is stored only
            // if save() runs.
            if (dataSetNameKey==null) dataSetNameKey = ChartUtilities.expressionKey(i);
            TextField textfield = new TextField(dataSetNameKey);
            DataSetKeyValue dataSetKeyValue = new DataSetKeyValue(dataSetName, dataSet, textfield);
            dataSetMap.put(dataSetName, dataSetKeyValue);
            gridPane.add(new Label(dataSetName), 0, row);
            gridPane.add(textfield, 1, row);
            RowConstraints rowConstraints = new RowConstraints();
            rowConstraints.setPrefHeight(rowH);
            gridPane.getRowConstraints().add(rowConstraints);
        }

        // The header plus one row per dataset, at 22 pixels each: with 3 datasets the grid is at
        // least 22 + 3*22 = 88 pixels high.
        int minH = rowH + (numberDataSets*rowH);
        gridPane.setMinHeight(minH);

        ScrollPane scrollPane = new ScrollPane(gridPane);
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setPrefHeight(200.0);

        Label expLabel = new Label("Expression");
        expTextArea = new TextArea("Y =");
        expTextArea.setMaxHeight(50.0);

        // Shows the control's current expression, or the "Y =" template when it has none.
        CombinedDataSetControl control = (CombinedDataSetControl)dataSetControl;
        if (control.expression.getExpression().isEmpty()) {
            expTextArea.setText("Y =");
        } else {
            expTextArea.setText(control.expression.getExpression());
        }

        HBox unitsHBox = new HBox();
        unitsHBox.setAlignment(Pos.CENTER_LEFT);
        unitsHBox.setSpacing(5.0);
        Label expUnitsLabel = new Label("Units");
        expUnits = new TextField();
        expUnits.setPrefWidth(40.0);
        expUnits.setMaxWidth(40.0);
        unitsHBox.getChildren().addAll(expUnitsLabel, expUnits);

        verifyButton = new Button("Verify Expression");
        verifyLabel = new Label();

        popOverVBox.getChildren().add(scrollPane);
        popOverVBox.getChildren().add(expLabel);
        popOverVBox.getChildren().add(expTextArea);
        popOverVBox.getChildren().add(unitsHBox);
        popOverVBox.getChildren().add(verifyButton);
        popOverVBox.getChildren().add(verifyLabel);

        popOver = new PopOver(popOverVBox);
        popOver.setTitle("Combined DataSet Expression Editor");
        popOver.setHeaderAlwaysVisible(true);
        popOver.setAnimated(false);
        popOver.setHideOnEscape(true);
        popOver.setDetachable(true);
        popOver.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
        popOver.setAutoHide(true);
        // Every hide, whether by auto-hide, Escape, hide() or show() toggling, runs onClose and so
        // saves the fields.
        popOver.setOnHidden(event -> onClose());
    }

    private void addListeners() {
        verifyButton.setOnAction(event -> verifyExpression());
    }

    /**
     * Pre-fills the units with those of the second dataset (index 1) when there are at least two
     * datasets; with one or none the field stays empty.
     */
    private void initialise() {
        DataSets dataSets = dataSetControl.chartControl.chartBorderPane.chart.dataSets;
        int numberDataSets = dataSets.numberDataSets();
        if (numberDataSets>1) {
            DataSet dataSet1 = dataSets.getDataSet(1);
            String dataSet1Units = dataSet1.getUnits();
            expUnits.setText(dataSet1Units);
        }
    }

    /**
     * Runs two checks. The first is the form check of CombinedExpression, which needs an = sign
     * with text on both sides. The second is a trial evaluation of the first point, and its error
     * replaces the first message. The fields are saved even when the form check fails.
     */
    private void verifyExpression() {
        String exp = expTextArea.getText().trim();
        CombinedExpression expression = new CombinedExpression(exp);
        boolean isValid = expression.isValid();

        if (isValid) {
            verifyLabel.setText("Valid expression");
            verifyLabel.setTextFill(Color.GREEN);
        } else {
            verifyLabel.setText("Invalid expression: "+expression.errorMsg);
            verifyLabel.setTextFill(Color.RED);
        }

        // Save all the input fields in to the selected dataset:
        save();

        // Get the selected dataset
        SelectedDataSet selectedDataSet = dataSetControl.selectedDataSet();
        // With no selected dataset, only the result of the form check is shown.
        if (selectedDataSet==null) return;
        SelectedXCombinedYDataSet selectedXCombinedYDataSet = (SelectedXCombinedYDataSet)selectedDataSet;
        // Update its expression:
        selectedXCombinedYDataSet.expression.setExpression(exp);

        // Evaluate the first point in the dataset to detect errors in the expression.
        // A CombinedDataSetEvaluator is created from the selectedXCombinedYDataSet with its new expression
        CombinedDataSetEvaluator evaluator = new CombinedDataSetEvaluator(selectedXCombinedYDataSet);
        // Only point 0 is evaluated, so an error that shows only at other indices is not reported
        // here.
        evaluator.yDataValue(0);
        if (!evaluator.errorMsg.equals("OK")) {
            verifyLabel.setText("Invalid expression: "+evaluator.errorMsg);
            verifyLabel.setTextFill(Color.RED);
        }

    }

    /**
     * Runs on every hide; update() follows save() so the control works with the values just
     * written.
     */
    private void onClose() {
        save();
        CombinedDataSetControl control = (CombinedDataSetControl)dataSetControl;
        control.update();
    }

    // Save all the input fields in to the datasets, the control and the selected dataset:
    private void save() {
        // Keys are written trimmed, so " A " is stored as "A". An empty field stores an empty key,
        // which the evaluator ignores.
        Iterator<Map.Entry<String, DataSetKeyValue>> it = dataSetMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DataSetKeyValue> entry = it.next();
            DataSetKeyValue value = entry.getValue();
            DataSet dataSet = value.dataSet;
            TextField textField = value.dataSetNameKeyTF;
            dataSet.setDataSetNameKey(textField.getText().trim());
        }

        String exp = expTextArea.getText().trim();
        CombinedDataSetControl control = (CombinedDataSetControl)dataSetControl;
        // The control gets both the expression and the units; the selected dataset gets only the
        // expression.
        control.expression.setExpression(exp);
        control.expression.setUnits(expUnits.getText().trim());

        // Get the selected dataset
        SelectedDataSet selectedDataSet = dataSetControl.selectedDataSet();
        if (selectedDataSet==null) return;
        SelectedXCombinedYDataSet selectedXCombinedYDataSet = (SelectedXCombinedYDataSet)selectedDataSet;
        // Update its expression:
        selectedXCombinedYDataSet.expression.setExpression(exp);

    }

    public boolean isShowing() {
        return popOver.isShowing();
    }

    public void show(Node owner) {
        // Acts as a toggle: a second call while the pop-over is showing hides it, which also
        // triggers onClose.
        boolean isAlreadyShowing = popOver.isShowing();
        if (isAlreadyShowing) {
            popOver.hide();
        } else {
            // Place the PopOver to the right of the button, with its arrow near the button's vertical centre
            Bounds screenBounds = JavaFXUtilities.screenCoordinates(owner);
            double buttonX = screenBounds.getMinX();
            double buttonY = screenBounds.getMinY();
            // The owner must be a Button, because its size is read through this cast.
            double buttonW = ((Button)owner).getWidth();
            double buttonH = ((Button)owner).getHeight();
            double buttonH2 = Math.ceil(buttonH / 2.0);

            // Example: an 80x25 button at screen (100, 200) gives x = 100 + 80 + 6 = 186 and y =
            // 200 + ceil(12.5) - 8 = 205.
            double popOverX = buttonX + buttonW + 6.0;
            double popOverY = (buttonY + buttonH2) - 8;

            popOver.show(owner, popOverX, popOverY);
        }
    }

    public void hide() {
        popOver.hide();
    }

    /**
     * Ties one grid row's text field to the dataset whose key it edits.
     */
    static class DataSetKeyValue {
        public String dataSetName;
        public DataSet dataSet;
        public TextField dataSetNameKeyTF;

        public DataSetKeyValue(String dataSetName, DataSet dataSet, TextField dataSetNameKeyTF) {
            this.dataSetName = dataSetName;
            this.dataSet = dataSet;
            this.dataSetNameKeyTF = dataSetNameKeyTF;
        }
    }

}
