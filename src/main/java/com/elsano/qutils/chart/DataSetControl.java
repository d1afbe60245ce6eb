package com.elsano.qutils.chart;

import javafx.scene.layout.AnchorPane;

/**
 * Base for per data set controls; dataSetID selects the matching SelectedDataSet in the chart.
 */
public abstract class DataSetControl extends AnchorPane
{
	protected ChartControl chartControl;
	protected int dataSetID;
	
	
	/**
	 * 
	 * @param chartControl		The chart control owning this data set control
	 * @param dataSetID			The data set id
	 */
	public DataSetControl(ChartControl chartControl, int dataSetID)
	{
		this.chartControl = chartControl;
		this.dataSetID = dataSetID;
	}

	/*
	 * Direct access to the associated SelectedDataSet attributes
	 */
	public SelectedDataSet selectedDataSet()
	{
		return chartControl.chartBorderPane.chart.selectedDataSets.getSelectedDataSetByDataSetID(dataSetID);
	}
	
	public abstract String xAxisDataSetName();
	
	public abstract String yAxisDataSetName();
}
