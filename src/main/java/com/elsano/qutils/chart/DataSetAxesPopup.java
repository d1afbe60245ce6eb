/*
 * Shows a PopOver with editable minimum and maximum fields for a data set's X and Y axes, filled
 * from the chart's recorded ranges for that data set id. The constructor builds the controls,
 * fills the fields, then attaches the reset button handler. The reset button returns both axes'
 * selected ranges to the full data range and refreshes the fields. hide keeps the popup open while
 * either axis has a minimum that is not below its maximum, and shows a red message instead.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.jfxutils.JavaFXUtilities;
import com.elsano.qc.utils.pairs.DoubleMinMax;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;

public class DataSetAxesPopup
{
	protected final DataSetControl dataSetControl;
					
	// the popup pane
	private PopOver popOver;
	
	/**
	 * Each AxisRange supplies an hbox with min and max text fields plus getters for their numeric
	 * values; it is built with true for X and false for Y.
	 */
	protected AxisRange xAxisRange;
	protected AxisRange yAxisRange;
	
	protected Button resetAxesRangesButton;
	
	/**
	 * Stays hidden until validate finds a bad range.
	 */
	protected Label userFeedbackLabel;
	
	
	/**
	 *
	 * @param dataSetControl the individual data set control associated with this popup
	 */
	public DataSetAxesPopup(DataSetControl dataSetControl)
	{
		this.dataSetControl = dataSetControl;
		
		buildUI();
		
		initialise();
		
		addListeners();		
	}
	
	private void buildUI()
	{	
		VBox popOverVBox = new VBox();
		popOverVBox.setSpacing(5.0);
		popOverVBox.setPadding(new Insets(5.0, 10.0, 5.0, 10.0));
		
		Label xAxisLabel = new Label("X Axis");
		xAxisRange = new AxisRange(this, true, "X Axis");
		
		Label yAxisLabel = new Label("Y Axis");
		yAxisRange = new AxisRange(this, false, "Y Axis");
		
		resetAxesRangesButton = new Button();
		
		userFeedbackLabel = new Label();
		
		ChartUtilities.assignButtonImageTooltip(resetAxesRangesButton, "expand-arrows.png", "Reset axes ranges to dataset");

		popOverVBox.getChildren().addAll(xAxisLabel, xAxisRange.hbox, yAxisLabel, yAxisRange.hbox,
				resetAxesRangesButton, userFeedbackLabel);

		popOver = new PopOver(popOverVBox);
		popOver.setTitle("DataSet Axes Editor");
		popOver.setHeaderAlwaysVisible(true);
		popOver.setAnimated(false);
		popOver.setHideOnEscape(true);
		popOver.setDetachable(true);
		popOver.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
		popOver.setAutoHide(true);		
	}

	
	private void addListeners()
	{
		resetAxesRangesButton.setOnAction(event -> resetAxesRanges());
	}
	
	
	private void initialise()
	{
		// A selected data set must exist for this control's id when the popup is built; a null
		// here fails on the next line when its dataSetID is read.
		SelectedDataSet selectedDataSet = dataSetControl.selectedDataSet();
		
		AxesRanges dataRanges = dataSetControl.chartControl.chartBorderPane.chart.selectedDataSetsRanges.dataSetMinMax(selectedDataSet.dataSetID);
		DoubleMinMax xMinMax = dataRanges.getXAxisRange();
		DoubleMinMax yMinMax = dataRanges.getYAxisRange();

		String xMinStr = String.valueOf(xMinMax.getMin());
		String xMaxStr = String.valueOf(xMinMax.getMax());
		String yMinStr = String.valueOf(yMinMax.getMin());
		String yMaxStr = String.valueOf(yMinMax.getMax());
		
		xAxisRange.minTextField.setText(xMinStr);
		xAxisRange.maxTextField.setText(xMaxStr);
		yAxisRange.minTextField.setText(yMinStr);
		yAxisRange.maxTextField.setText(yMaxStr);
	}
	
	
	/**
	 * Resets the selected X and Y ranges to the dataset minimum/maximum values
	 * and shows them in the range text fields.
	 */
	private void resetAxesRanges()
	{
		SelectedDataSet selectedDataSet = dataSetControl.selectedDataSet();
		
		// Both axis data sets are reset before the ranges are read back, so the text fields are
		// filled after the reset.
		selectedDataSet.getXDataSet().setSelectedMinMaxToDataSetMinMax();
		selectedDataSet.getYDataSet().setSelectedMinMaxToDataSetMinMax();

		AxesRanges dataRanges = dataSetControl.chartControl.chartBorderPane.chart.selectedDataSetsRanges.dataSetMinMax(selectedDataSet.dataSetID);
		DoubleMinMax xMinMax = dataRanges.getXAxisRange();
		DoubleMinMax yMinMax = dataRanges.getYAxisRange();

		String xMinStr = String.valueOf(xMinMax.getMin());
		String xMaxStr = String.valueOf(xMinMax.getMax());
		String yMinStr = String.valueOf(yMinMax.getMin());
		String yMaxStr = String.valueOf(yMinMax.getMax());
		
		xAxisRange.minTextField.setText(xMinStr);
		xAxisRange.maxTextField.setText(xMaxStr);
		yAxisRange.minTextField.setText(yMinStr);
		yAxisRange.maxTextField.setText(yMaxStr);
	}
	
	
	public boolean isShowing()	{ return popOver.isShowing(); }

	
	/**
	 * The owner must be a Button; the popup opens 6 pixels to its right and 8 pixels above its
	 * vertical middle.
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
			double buttonW = ((Button) owner).getWidth();
			double buttonH = ((Button) owner).getHeight();
			
			double buttonH2 = Math.ceil(buttonH / 2.0);
			
			double popOverX = buttonX + buttonW + 6.0;
			double popOverY = buttonY + buttonH2 - 8.0;
													
			popOver.show(owner, popOverX, popOverY);
		}
	}
	
	public void hide()
	{
		// An invalid range keeps the popup open so the user can read the message and correct the
		// fields.
		boolean isValid = validate();
		if(!isValid)		// low/high range validation
			return;
		
		popOver.hide();
	}


	private boolean validate()
	{
		// low/high range validation
		userFeedbackLabel.setVisible(false);
		
		double xMin = xAxisRange.getMinValue();
		double xMax = xAxisRange.getMaxValue();
		
		// Equal bounds are rejected too: min 5 and max 5 fail because 5 >= 5. X is checked first,
		// so if both axes are bad only the X message appears until X is corrected.
		if(xMin >= xMax)
		{
			userFeedbackLabel.setText("X-axis minimum >= maximum");
			userFeedbackLabel.setTextFill(Color.RED);
			userFeedbackLabel.setVisible(true);
			return false;
		}
			
		double yMin = yAxisRange.getMinValue();
		double yMax = yAxisRange.getMaxValue();
		
		if(yMin >= yMax)
		{
			userFeedbackLabel.setText("Y-axis minimum >= maximum");
			userFeedbackLabel.setTextFill(Color.RED);
			userFeedbackLabel.setVisible(true);
			return false;
		}

		return true;
	}
}
