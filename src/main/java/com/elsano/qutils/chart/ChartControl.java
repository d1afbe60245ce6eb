package com.elsano.qutils.chart;

import javafx.event.ActionEvent;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

/**
 * Right-hand chart panel: two buttons that add data set controls, stacked above a vertical flow of
 * the controls already added.
 */
public class ChartControl extends ScrollPane
	{
	protected ChartBorderPane chartBorderPane;

	private Button addDataSetButton;
	private Button addCombinedDataSetButton;
	private FlowPane dataSetFlowPane;

	/**
	 * Static, so IDs are shared by every ChartControl in the process. An ID is never reused after
	 * its control is removed, so IDs stay unique across charts.
	 */
	private static int dataSetControlIDCounter = 0;

	/*--------------------------------------------------------------------------------
	This constructs the ChartControl.
	This calls the private methods buildUI(), addListeners() and finally initialise().
	--------------------------------------------------------------------------------*/
	public ChartControl(ChartBorderPane chartBorderPane)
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
		// Horizontal scrolling is off because the width is fixed by update(). Only vertical
		// scrolling appears as controls are added.
		setHbarPolicy(ScrollBarPolicy.NEVER);
		setVbarPolicy(ScrollBarPolicy.AS_NEEDED);

		//--- create GUI container ---
		VBox vbox = new VBox();
		vbox.setSpacing(5);
		vbox.setPadding(new Insets(3, 2, 0, 2));

		addDataSetButton = new Button("Add DataSet");
		addCombinedDataSetButton = new Button("Add Combined DataSet");

		// A vertical flow stacks the data set controls top to bottom, left aligned.
		dataSetFlowPane = new FlowPane(Orientation.VERTICAL);
		dataSetFlowPane.setColumnHalignment(HPos.LEFT);

		vbox.getChildren().addAll(addDataSetButton, addCombinedDataSetButton, dataSetFlowPane);

		setContent(vbox);
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void addListeners()
		{
		addDataSetButton.setOnAction((ActionEvent event) ->
			{
			addDataSetButton();
			});
		addCombinedDataSetButton.setOnAction((ActionEvent event) ->
			{
			addCombinedDataSetButton();
			});
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void initialise()
		{
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void addDataSetButton()
		{
		// *** obtain new dataSetControl ID ***
		int dataSetID = dataSetControlIDCounter;

		// The counter is only advanced after the control has been built and added. If construction
		// throws, the ID is not used up.
		DataSetControl dataSetControl = new XYDataSetControl(this, dataSetID);
		dataSetFlowPane.getChildren().add(dataSetControl);

		// Advancing here makes the next control get the next ID, e.g. IDs 0, 1, 2 for three adds
		// of either kind.
		dataSetControlIDCounter++;
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	private void addCombinedDataSetButton()
		{
		// *** obtain new dataSetControl ID ***
		int dataSetID = dataSetControlIDCounter;

		DataSetControl dataSetControl = new CombinedDataSetControl(this, dataSetID);
		dataSetFlowPane.getChildren().add(dataSetControl);

		dataSetControlIDCounter++;
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	protected void removeDataSetControl(int dataSetID)
		{
		// Every child of the flow pane is cast to DataSetControl. Only DataSetControls may ever be
		// added to it.
		DataSetControl dataSetControl = null;

		// *** find and remove on dataSetControl from the dataSetFlowPane ***
		for (int i = 0; i < dataSetFlowPane.getChildren().size(); i++)
			{
			Node node = dataSetFlowPane.getChildren().get(i);
			dataSetControl = (DataSetControl) node;

			if (dataSetControl.dataSetID == dataSetID)
				{
				// Only the first control with a matching ID is removed. IDs come from the shared
				// counter, so at most one should match.
				dataSetFlowPane.getChildren().remove(i);
				break;
				}
			}

		// *** remove any selected data sets from chart ***
		chartBorderPane.chart.selectedDataSets.removeSelectedDataSetByDataSetID(dataSetID);
		}

	/*--------------------------------------------------------------------------------
	Construct a set of data sets that will be displayed in the chart
	but ONLY if all selections have a valid DataSet and has no duplicate
	data set selection.
	--------------------------------------------------------------------------------*/
	protected void xyAxisSelected_PREV(int dataSetID)
		{
		// Builds a fresh set and only swaps it into the chart if it is non-empty, differs from the
		// current one and has no duplicates. On any abort the chart is left untouched.
		SelectedDataSets selectedDataSets = new SelectedDataSets();

		for (int i = 0; i < dataSetFlowPane.getChildren().size(); i++)
			{
			Node node = dataSetFlowPane.getChildren().get(i);
			DataSetControl dataSetControl = (DataSetControl) node;

			String xAxisDataSetName = dataSetControl.xAxisDataSetName();
			String yAxisDataSetName = dataSetControl.yAxisDataSetName();

			// *** skip if either axis is unselected ***
			if (xAxisDataSetName.equals("None") || yAxisDataSetName.equals("None"))
				continue;

			// *** create a SelectedDataSet for this selection ***
			DataSet xDataSet = chartBorderPane.chart.dataSets.getDataSetFromDataSetName(xAxisDataSetName);
			DataSet yDataSet = chartBorderPane.chart.dataSets.getDataSetFromDataSetName(yAxisDataSetName);

			// Every selection in this pass is tagged with the dataSetID argument, not with the ID
			// of the control being scanned.
			SelectedDataSet selectedDataSet = new SelectedXYDataSet(dataSetID, xDataSet, yDataSet);
			selectedDataSets.addSelectedDataSet(selectedDataSet);
			}

		// *** abort if no valid selections (caused by all partial "None" selections) ***
		if (selectedDataSets.isEmpty())  return;

		// *** if these new selections match existing, abort ***
		if (chartBorderPane.chart.selectedDataSets.isSame(selectedDataSets))  return;

		// *** abort if duplicate DataSets ***
		if (selectedDataSets.containsDuplicateDataSet())  return;

		// *** update the referenced DataSets ***
		chartBorderPane.chart.selectedDataSets.set(selectedDataSets);

		// *** update the chart display ***
		chartBorderPane.chart.update();
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	protected void xyAxisSelected(int dataSetID)
		{
		// Works on the chart's live selection set, not a copy, so a choice that another selection
		// already plots is skipped before it is added or applied.
		SelectedDataSets selectedDataSets = chartBorderPane.chart.selectedDataSets;

		for (int i = 0; i < dataSetFlowPane.getChildren().size(); i++)
			{
			Node node = dataSetFlowPane.getChildren().get(i);
			DataSetControl dataSetControl = (DataSetControl) node;

			String xAxisDataSetName = dataSetControl.xAxisDataSetName();
			String yAxisDataSetName = dataSetControl.yAxisDataSetName();

			// *** skip if either axis is unselected (a combined data set has no Y name until it has an expression) ***
			if (xAxisDataSetName.equals("None") || (yAxisDataSetName == null) || yAxisDataSetName.equals("None"))
				continue;

			// *** find any existing selected data set ***
			SelectedDataSet selectedDataSet = selectedDataSets.getSelectedDataSetByDataSetID(dataSetControl.dataSetID);

			// *** skip a duplicate of another selected data set ***
			SelectedDataSet sameDataSets = selectedDataSets.getSelectedDataSetByName(xAxisDataSetName, yAxisDataSetName);
			if ((sameDataSets != null) && (sameDataSets != selectedDataSet))
				continue;

			// *** create SelectedDataSet if none selected ***
			if (selectedDataSet == null)
				{
				DataSet xDataSet = chartBorderPane.chart.dataSets.getDataSetFromDataSetName(xAxisDataSetName);
				DataSet yDataSet = chartBorderPane.chart.dataSets.getDataSetFromDataSetName(yAxisDataSetName);

				selectedDataSet = new SelectedXYDataSet(dataSetControl.dataSetID, xDataSet, yDataSet);
				selectedDataSets.addSelectedDataSet(selectedDataSet);
				}
			// *** a changed choice replaces the data sets and drops their cached axes ranges ***
			else if (!xAxisDataSetName.equals(selectedDataSet.xDataSetName()) || !yAxisDataSetName.equals(selectedDataSet.yDataSetName()))
				{
				selectedDataSet.setXDataSet(chartBorderPane.chart.dataSets.getDataSetFromDataSetName(xAxisDataSetName));
				selectedDataSet.setYDataSet(chartBorderPane.chart.dataSets.getDataSetFromDataSetName(yAxisDataSetName));
				chartBorderPane.chart.selectedDataSetsRanges.dataSetsRanges.remove(dataSetControl.dataSetID);
				}
			}

		// *** abort if no valid selections (caused by all partial "None" selections) ***
		if (selectedDataSets.isEmpty())  return;

		// *** abort if duplicate DataSets ***
		if (selectedDataSets.containsDuplicateDataSet())  return;

		// *** update the chart display ***
		chartBorderPane.chart.update();
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public void update()
		{
		// *** size this control to the right-hand area of the border pane ***
		double w = chartBorderPane.borderPaneDimensions.rightW;
		double h = chartBorderPane.borderPaneDimensions.rightH;
		// Min is set along with pref so the parent layout cannot shrink the panel below the
		// computed right-hand area.
		setPrefWidth(w); setMinWidth(w);
		setPrefHeight(h); setMinHeight(h);
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	}
