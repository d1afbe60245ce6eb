/*
 * Keeps data sets in insertion order and finds them by name, ignoring case.
 */
package com.elsano.qutils.chart;

import java.util.ArrayList;
import java.util.List;

public class DataSets
{
	protected List<DataSet> dataSets;
	
	
	public DataSets()
	{
		dataSets = new ArrayList<>();
	}
	
	
	public void addDataSet(DataSet dataSet)
	{
		dataSets.add(dataSet);
	}
	
	public DataSet getDataSet(int index)
	{
		return dataSets.get(index);
	}
	
	public int numberDataSets()
	{
		return dataSets.size();
	}
	
	public boolean isEmpty()
	{
		return dataSets.isEmpty();
	}
	
	/**
	 * Returns the first data set in insertion order whose name matches ignoring case, so "Temp"
	 * finds "TEMP"; returns null when none matches.
	 */
	public DataSet getDataSetFromDataSetName(String dataSetName)
	{
		for(DataSet dataSet : dataSets)
		{
			if(dataSet.dataSetName.equalsIgnoreCase(dataSetName))
				return dataSet;
		}
		
		return null;
	}
	
	public boolean isDataSet(String dataSetName)
	{
		for(DataSet dataSet : dataSets)
		{
			if(dataSet.dataSetName.equalsIgnoreCase(dataSetName))
				return true;
		}
		
		return false;
	}
}
