/*
 * Builds a detachable PopOver editor for one chart data set's line and point drawing settings, and
 * writes each edit straight into that data set's SelectedDataSetAttributes. The constructor builds
 * the controls, then attaches their listeners, then seeds the colour pickers from the current
 * attributes. Each handler looks the data set up again by the owning control's id, sets one
 * attribute field and asks the chart to update, so the popup keeps no copy of the attributes. show
 * works as a toggle beside a button.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.jfxutils.JavaFXUtilities;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;

public class DataSetAttributesPopup
{
	private final DataSetControl dataSetControl;
	
	// the popup pane
	private PopOver popOver;
	
	/**
	 * These controls are created in buildUI and then used by addListeners and initialise, so
	 * buildUI must run first.
	 */
	private Spinner<Integer> lineThicknessSpinner;
	private ColorPicker lineColourPicker;
	private ToggleButton showLines;
	
	private Spinner<Integer> pointDiameterSpinner;
	private ColorPicker pointColourPicker;
	private ToggleButton showPoints;
	
	
	public DataSetAttributesPopup(DataSetControl dataSetControl)
	{
		this.dataSetControl = dataSetControl;
		
		buildUI();
				
		addListeners();
		
		initialise();
	}
	
	
	private void buildUI()
	{	
		VBox popOverVBox = new VBox();
		popOverVBox.setSpacing(5.0);
		popOverVBox.setPadding(new Insets(5.0, 10.0, 5.0, 10.0));
		
		lineThicknessSpinner = new Spinner<>();
		lineThicknessSpinner.setPrefWidth(52.0);
		// The spinner only steps between 1 and 4, so the line thickness handler only receives
		// values in that range.
		lineThicknessSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 4));
		lineThicknessSpinner.getValueFactory().setValue(1);		// 1 is the default initial line thickness

		lineColourPicker = new ColorPicker();
		lineColourPicker.setPrefWidth(104.0);
		
		showLines = new ToggleButton();
		// Toggles start selected to match the true defaults of showLines and showPoints in
		// SelectedDataSetAttributes.
		showLines.setSelected(true);

		pointDiameterSpinner = new Spinner<>();
		pointDiameterSpinner.setPrefWidth(52.0);
		// Diameter steps between 2 and 10; the start value of 4 equals the default pointDiameter,
		// so an untouched spinner agrees with a fresh data set.
		pointDiameterSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(2, 10));
		pointDiameterSpinner.getValueFactory().setValue(4);		// 4 is the default initial point diameter
		
		pointColourPicker = new ColorPicker();
		pointColourPicker.setPrefWidth(104.0);

		showPoints = new ToggleButton();
		showPoints.setSelected(true);
		
		lineThicknessSpinner.setTooltip(new Tooltip("Change line thickness"));
		pointDiameterSpinner.setTooltip(new Tooltip("Change point diameter"));
		
		ChartUtilities.assignButtonImageTooltip(showLines, "line-segment.png", "Show / hide lines", true);
		ChartUtilities.assignButtonImageTooltip(showPoints, "new-moon.png", "Show / hide points", true);

		GridPane gridPane = new GridPane();
		gridPane.setHgap(4.0);
		gridPane.setVgap(4.0);

		gridPane.add(new Label("Line Thickness"), 0, 0);
		gridPane.add(lineThicknessSpinner, 1, 0);

		gridPane.add(new Label("Line Color"), 0, 1);
		gridPane.add(lineColourPicker, 1, 1);
		
		gridPane.add(new Label("Show / Hide Lines"), 0, 2);
		gridPane.add(showLines, 1, 2);

		gridPane.add(new Label("Point Diameter"), 0, 3);
		gridPane.add(pointDiameterSpinner, 1, 3);
		
		gridPane.add(new Label("Point Color"), 0, 4);
		gridPane.add(pointColourPicker, 1, 4);
		
		gridPane.add(new Label("Show / Hide Points"), 0, 5);
		gridPane.add(showPoints, 1, 5);

		popOverVBox.getChildren().add(gridPane);

		// Escape or auto hide closes the popup, and detaching lets the user drag it away from its
		// button.
		popOver = new PopOver(popOverVBox);
		popOver.setTitle("DataSet Attributes Editor");
		popOver.setHeaderAlwaysVisible(true);
		popOver.setAnimated(false);
		popOver.setHideOnEscape(true);
		popOver.setDetachable(true);
		popOver.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
		popOver.setAutoHide(true);		
	}
	
	
	private void addListeners()
	{
		// Spinners and toggles react to value changes, with the new value unboxed to int or
		// boolean for the handler; colour pickers use their action event, and the handler reads
		// getValue.
		lineThicknessSpinner.valueProperty().addListener((observable, oldValue, newValue) -> lineThickness(newValue));
		lineColourPicker.setOnAction(event -> lineColour());
		showLines.selectedProperty().addListener((observable, oldValue, newValue) -> showLines(newValue));
		pointDiameterSpinner.valueProperty().addListener((observable, oldValue, newValue) -> pointDiameter(newValue));
		pointColourPicker.setOnAction(event -> pointColour());
		showPoints.selectedProperty().addListener((observable, oldValue, newValue) -> showPoints(newValue));
	}
	
	private void lineThickness(int lineThickness)
	{		
		// A null result means no selected data set has this control's id; the edit is then dropped
		// and no redraw happens, though the spinner keeps its new value.
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet == null)
			return;

		selectedDataSet.selectedDataSetAttributes.lineThickness = lineThickness;
		
		// redraw chart
		dataSetControl.chartControl.chartBorderPane.chart.update();
	}
	
	private void lineColour()
	{
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet == null)
			return;

		selectedDataSet.selectedDataSetAttributes.lineColour = lineColourPicker.getValue();
		
		// redraw chart
		dataSetControl.chartControl.chartBorderPane.chart.update();
	}

	private void showLines(boolean showLines)
	{		
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet == null)
			return;

		selectedDataSet.selectedDataSetAttributes.showLines = showLines;
		
		// redraw chart
		dataSetControl.chartControl.chartBorderPane.chart.update();
	}
	
	private void pointDiameter(int pointDiameter)
	{		
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet == null)
			return;

		selectedDataSet.selectedDataSetAttributes.pointDiameter = pointDiameter;
		
		// redraw chart
		dataSetControl.chartControl.chartBorderPane.chart.update();
	}

	private void pointColour()
	{
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet == null)
			return;

		selectedDataSet.selectedDataSetAttributes.pointColour = pointColourPicker.getValue();
		
		// redraw chart
		dataSetControl.chartControl.chartBorderPane.chart.update();
	}

	private void showPoints(boolean showPoints)
	{		
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet == null)
			return;

		selectedDataSet.selectedDataSetAttributes.showPoints = showPoints;
		
		// redraw chart
		dataSetControl.chartControl.chartBorderPane.chart.update();
	}
	
	
	private void initialise()
	{
		// set values according to current values if dataset exists
		Color initialLineColour = Color.BLACK;
		Color initialPointColour = Color.BLACK;

		// With no matching data set both pickers fall back to black, the same as the attribute
		// defaults. Only the colours are seeded here; spinners and toggles keep the values set in
		// buildUI.
		SelectedDataSet selectedDataSet = selectedDataSet();
		if(selectedDataSet != null)
		{
			initialLineColour = selectedDataSet.selectedDataSetAttributes.lineColour;
			initialPointColour = selectedDataSet.selectedDataSetAttributes.pointColour;
		}
		
		lineColourPicker.setValue(initialLineColour);
		pointColourPicker.setValue(initialPointColour);
	}

	
	public boolean isShowing()	{ return popOver.isShowing(); }
	
	
	private SelectedDataSet selectedDataSet_PREV()
	{
		String xAxisDataSetName = dataSetControl.xAxisDataSetName();
		String yAxisDataSetName = dataSetControl.yAxisDataSetName();
		
		SelectedDataSet selectedDataSet = dataSetControl.chartControl.chartBorderPane.chart.selectedDataSets.
				getSelectedDataSetByName(xAxisDataSetName, yAxisDataSetName);
		
		return selectedDataSet;
	}


	/**
	 * Looks up by data set id.
	 */
	private SelectedDataSet selectedDataSet()
	{
		// The id is read on every call, so each lookup reflects the chart's current
		// selectedDataSets.
		int dataSetID = dataSetControl.dataSetID;
				
		SelectedDataSet selectedDataSet = dataSetControl.chartControl.chartBorderPane.chart.selectedDataSets.
				getSelectedDataSetByDataSetID(dataSetID);
		
		return selectedDataSet;		
	}


	/**
	 * A second call while the popup is open hides it instead of reopening it.
	 */
	public void show(Node owner)
	{
		boolean isAlreadyShowing = popOver.isShowing();
		if(isAlreadyShowing)
		{
			popOver.hide();
		}
		else
		{
			// get the coordinates of the owner, just used to calculate popup location
			Bounds screenBounds = JavaFXUtilities.screenCoordinates(owner);
			
			double buttonX = screenBounds.getMinX();
			double buttonY = screenBounds.getMinY();
			// The owner must be a Button; any other Node type throws ClassCastException here.
			double buttonW = ((Button) owner).getWidth();
			double buttonH = ((Button) owner).getHeight();
			
			// Example: a button at screen (100, 200), 30 wide and 25 high, gives a half height of
			// ceil(12.5) = 13, so the popup opens at x = 136, y = 205.
			double buttonH2 = Math.ceil(buttonH / 2.0);
			
			double popOverX = buttonX + buttonW + 6.0;
			double popOverY = buttonY + buttonH2 - 8.0;
													
			popOver.show(owner, popOverX, popOverY);
		}
	}
	
	public void hide()	{ popOver.hide(); }
}
