package com.elsano.qutils.chart;

/**
 * Pairs an X dataset with a Y dataset for a chart.
 * Y dataset access is provided both with and without a Y dataset index,
 * as subclasses may store their Y datasets differently.
 */

public abstract class SelectedDataSet
{
	/**
	 * Identifier of this selected dataset, used to compare selected datasets.
	 */
	protected int dataSetID;
	
	/*
	 * note: axes dataset objects are not stored as members here,
	 * subclasses provide them
	 */
	
	/*
	 * Axis and data attributes controllers
	 */
	protected SelectedDataSetAttributes selectedDataSetAttributes;


	/**
	 * 
	 * @param dataSetID		Identifier of this selected dataset
	 */
	public SelectedDataSet(int dataSetID)
	{
		this.dataSetID = dataSetID;
		
		selectedDataSetAttributes = new SelectedDataSetAttributes();
	}
	
	/*
	 * Direct access to the individual data set objects.
	 */
	public String xDataSetName()	{ return getXDataSet().dataSetName; }
	
	public String yDataSetName()	{ return getYDataSet().dataSetName; }
	
	public String yDataSetUnits()	{ return getYDataSet().getUnits(); }

	/**
	 * The count comes from the X data set, so Y data sets are expected to hold at least as many
	 * values.
	 */
	public int numberDataValues()	{ return getXDataSet().getDataValues().numberDataValues(); }
	
	public double xDataValue(int index)	{ return getXDataSet().getDataValues().dataValue(index); }
	
	/*
	 * Sets and gets for DataSet references will vary
	 * between chart data set types, so there is no
	 * general implementation.
	 */
	public abstract DataSet getXDataSet();
	public abstract void setXDataSet(DataSet dataSet);
	
	public abstract DataSet getYDataSet();
	public abstract void setYDataSet(DataSet dataSet);
	
	public abstract DataSet getYDataSet(int yDataSetIndex);
	public abstract void setYDataSet(DataSet dataSet, int yDataSetIndex);
	
	/**
	 * Y value lookup is left to subclasses because they decide which Y data set applies.
	 */
	public abstract double yDataValue(int index);
	
	
	/**
	 * 
	 * @param other			Another SelectedDataSet object to compare with
	 * @return				true if both objects have the same data set id
	 */
	public boolean isSame(SelectedDataSet other)
	{
		return this.dataSetID == other.dataSetID;
	}
}
