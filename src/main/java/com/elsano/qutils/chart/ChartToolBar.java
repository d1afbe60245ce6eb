/*
 * Builds the chart's top tool bar: a snapshot button and three toggle buttons that write gridline,
 * segment-fitting and best-fit settings into the chart's shared chartAttributes and then call
 * chart.update() to redraw. Each toggle's selectedProperty listener drives one handler, so clicks
 * and programmatic setSelected calls both reach the chart. The regression toggle also opens an
 * inner PopOver holding a polynomial degree spinner, whose changes set bestFitPolynomialsDegree
 * and redraw. The constructor must run buildUI before addListeners, because the listeners attach
 * to buttons that buildUI creates.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.jfxutils.JavaFXUtilities;

import java.util.Objects;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.PopOver;

public class ChartToolBar extends ToolBar
	{
	protected ChartBorderPane chartBorderPane;
	protected Button snapshotButton;
	protected ToggleButton gridlinesButton;
	protected ToggleButton pointFittingButton;
	protected ToggleButton regressionButton;

	/**
	 * Created once in buildUI and reused each time the regression toggle is selected, so the
	 * spinner keeps its own state between showings.
	 */
	private RegressionFittingPopup regressionFittingPopup;

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public ChartToolBar(ChartBorderPane chartBorderPane)
		{
		this.chartBorderPane = chartBorderPane;

		buildUI();
		addListeners();
		initialise();
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void buildUI()
		{
		// A fixed starting height; update() later replaces the preferred and minimum height with
		// the border pane's top-area height.
		setHeight(50);

		snapshotButton = new Button();
		gridlinesButton = new ToggleButton();
		pointFittingButton = new ToggleButton();
		regressionButton = new ToggleButton();

		ChartUtilities.assignButtonImageTooltip(snapshotButton, "camera.png", "Take a snapshot of the chart");
		// These initial selections are set in buildUI, before addListeners attaches the listeners,
		// so they fix only the button state and icon and never reach chartAttributes or trigger a
		// redraw.
		ChartUtilities.assignButtonImageTooltip(gridlinesButton, "square.png", "Show or hide the grid lines", false);
		ChartUtilities.assignButtonImageTooltip(pointFittingButton, "line-segment.png", "Line or curve segment fitting", true);
		ChartUtilities.assignButtonImageTooltip(regressionButton, "linear-regression.png", "Best fit line/polynomial through data sets", false);

		// The order here is the left-to-right order of the buttons in the tool bar.
		getItems().addAll(snapshotButton, gridlinesButton, pointFittingButton, regressionButton);

		regressionFittingPopup = new RegressionFittingPopup();
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void addListeners()
		{
		snapshotButton.setOnAction((ActionEvent event) ->
			{
			snapshot();
			});

		// A change listener fires only when the selected value actually changes, so setting the
		// same state again does not redraw.
		gridlinesButton.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) ->
			{
			gridlines(newValue);
			});

		pointFittingButton.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) ->
			{
			pointFitting(newValue);
			});

		regressionButton.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) ->
			{
			regressionFitting(newValue);
			});
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void initialise()
		{

		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void snapshot()
		{
		// Passing null lets snapshot allocate a new image sized to the whole border pane,
		// including this tool bar and the side controls.
		WritableImage image = chartBorderPane.snapshot(new SnapshotParameters(), null);

		// write snapshot image
		ChartUtilities.writeSnapshotImage(chartBorderPane.chart.getStage(), image, "", true, "png");
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void gridlines(boolean isSelected)
		{
		// *** toggle gridlines ***
		chartBorderPane.chart.chartAttributes.showGridlines = isSelected;

		// *** show updated chart ***
		chartBorderPane.chart.update();
		}
	
	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void pointFitting(boolean isSelected)
		{
		// *** toggle line/curve segment fitting ***
		chartBorderPane.chart.chartAttributes.lineSegmentFitting = isSelected;

		// *** set new button image ***
		if (isSelected)
			{
			// *** load image file ***
			int buttonWH = 15;
			// The icon is looked up relative to the DataSetControl class's package, and
			// requireNonNull throws at once if the file is missing rather than failing later
			// inside Image. A selected toggle shows the straight segment icon and an unselected
			// one the curve icon.
			Image showButtonImage = new Image(Objects.requireNonNull(DataSetControl.class.getResource("line-segment.png")).toExternalForm());
			ImageView showButtonImageView = new ImageView(showButtonImage);
			showButtonImageView.setPreserveRatio(true);
			showButtonImageView.setFitHeight(buttonWH);
			showButtonImageView.setFitWidth(buttonWH);
			pointFittingButton.setGraphic(showButtonImageView);
			}
		else
			{
			// *** load image file ***
			int buttonWH = 15;
			Image hideButtonImage = new Image(Objects.requireNonNull(DataSetControl.class.getResource("curve-segment.png")).toExternalForm());
			ImageView hideButtonImageView = new ImageView(hideButtonImage);
			hideButtonImageView.setPreserveRatio(true);
			hideButtonImageView.setFitHeight(buttonWH);
			hideButtonImageView.setFitWidth(buttonWH);
			pointFittingButton.setGraphic(hideButtonImageView);
			}

		// *** show updated chart ***
		chartBorderPane.chart.update();
		}
	
	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void regressionFitting(boolean isSelected)
		{
		// *** toggle best fit polynomials ***
		chartBorderPane.chart.chartAttributes.bestFitPolynomials = isSelected;

		// *** show regression popup ***
		if (isSelected)
			{
			// The guard is needed because RegressionFittingPopup.show toggles: called while the
			// popup is open, it would hide it instead.
			if (!regressionFittingPopup.isShowing())
				regressionFittingPopup.show(regressionButton);	// show popup
			}
		else
			{
			// No update is needed on the selecting path, because show() calls polyDegree, which
			// redraws; deselecting only clears the flag, so it redraws here.
			regressionFittingPopup.hide();

			// *** show updated chart ***
			chartBorderPane.chart.update();
			}
		}
		
	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public void update()
		{
		// *** size this tool bar to the top area of the border pane ***
		double w = chartBorderPane.borderPaneDimensions.topW;
		double h = chartBorderPane.borderPaneDimensions.topH;
		// Both preferred and minimum size are set so the parent layout cannot shrink the tool bar
		// below the computed top area.
		setPrefWidth(w); setMinWidth(w);
		setPrefHeight(h); setMinHeight(h);
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private class RegressionFittingPopup
		{
		private PopOver popOver;

		/**
		 * Holds the polynomial degree; every value change is pushed into chartAttributes through
		 * polyDegree.
		 */
		private Spinner<Integer> fitPolyOrderSpinner;

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		public RegressionFittingPopup()
			{
			buildUI();
			addListeners();
			initialise();
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		private void buildUI()
			{
			VBox popOverVBox = new VBox();
			popOverVBox.setSpacing(5);
			popOverVBox.setPadding(new Insets(5, 10, 5, 10));

			// *** poly order ***
			fitPolyOrderSpinner = new Spinner<>();
			fitPolyOrderSpinner.setPrefWidth(52);
			// Degrees are limited to the range 1 to 9 inclusive.
			fitPolyOrderSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 9));
			fitPolyOrderSpinner.getValueFactory().setValue(1);	// default poly degree of 1
			fitPolyOrderSpinner.setTooltip(new Tooltip("Polynomial order used to fit data sets"));

			GridPane gridPane = new GridPane();
			gridPane.setHgap(4);
			gridPane.setVgap(4);
			gridPane.add(new Label("Polynomial Degree"), 0, 0);
			gridPane.add(fitPolyOrderSpinner, 1, 0);

			popOverVBox.getChildren().add(gridPane);

			// *** construct PopOver ***
			popOver = new PopOver(popOverVBox);
			popOver.setHeaderAlwaysVisible(false);
			popOver.setAnimated(false);
			popOver.setHideOnEscape(true);
			popOver.setDetachable(true);
			popOver.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
			// Auto-hide lets a click outside close the popup; hide on Escape and detaching give
			// other ways to dismiss or move it.
			popOver.setAutoHide(true);
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		private void addListeners()
			{
			// Fires for user edits and for the programmatic setValue calls in initialise and show
			// alike.
			fitPolyOrderSpinner.valueProperty().addListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) ->
				{
				polyDegree(newValue);
				});
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		private void initialise()
			{
			// Running after addListeners means this change goes through polyDegree, whose check
			// returns early while chartAttributes is still null.
			fitPolyOrderSpinner.getValueFactory().setValue(0);
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		private void polyDegree(int degree)
			{
			// Returns early without redrawing while the chart has no attributes yet, such as
			// during construction.
			if (chartBorderPane.chart.chartAttributes == null)
				return;

			// Sets the best-fit flag as well, so a degree change alone turns fitting on even if
			// the flag had been cleared.
			chartBorderPane.chart.chartAttributes.bestFitPolynomials = true;
			chartBorderPane.chart.chartAttributes.bestFitPolynomialsDegree = degree;

			// *** show updated chart ***
			chartBorderPane.chart.update();
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		public void show(Node owner)
			{
			// Acts as a toggle: an open popup is hidden and a closed one is shown and its degree
			// reset.
			boolean isAlreadyShowing = popOver.isShowing();

			if (isAlreadyShowing)
				popOver.hide();
			else
				{
				// *** place PopOver to the right of the owner, in screen coordinates ***
				Bounds screenBounds = JavaFXUtilities.screenCoordinates(owner);

				double buttonX = screenBounds.getMinX();
				double buttonY = screenBounds.getMinY();
				// The owner is assumed to be a ToggleButton; any other Node type throws
				// ClassCastException here.
				double buttonW = ((ToggleButton) owner).getWidth();
				double buttonH = ((ToggleButton) owner).getHeight();
				double buttonH2 = Math.ceil(buttonH / 2.0);	// half height, rounded up

				double popOverX = buttonX + buttonW + 6;	// +ve=right outside owner, -ve=left onto owner
				// Example: a button at screen (100, 40) with size 25 by 25 gives buttonH2 =
				// ceil(12.5) = 13, so the popup is placed at (100 + 25 + 6, 40 + 13 - 8) = (131,
				// 45), just right of the button with its left-centre arrow near the button's
				// middle.
				double popOverY = buttonY + buttonH2 - 8;	// +ve=down onto owner, -ve=up onto owner

				// This show overload takes screen coordinates, which is why the owner's bounds
				// were converted with screenCoordinates first.
				popOver.show(owner, popOverX, popOverY);

				// *** reset fitting degree, in the spinner too ***
				fitPolyOrderSpinner.getValueFactory().setValue(1);
				// Called directly because setValue(1) fires no change event when the spinner
				// already holds 1, and the chart must still get degree 1 and a redraw.
				polyDegree(1);	// set poly degree to 1
				}
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		public void hide()
			{
			popOver.hide();
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		public boolean isShowing()
			{
			return popOver.isShowing();
			}

		/*--------------------------------------------------------------------------------
		--------------------------------------------------------------------------------*/
		}	// end class RegressionFittingPopup
	}
