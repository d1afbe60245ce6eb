package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds data values with a running min/max; the list and minMax must be changed together through
 * these methods.
 */
public class DataValues
{
	protected List<Double> dataValues;
	
	protected DoubleMinMax minMax;

	
	public DataValues()
	{
		dataValues = new ArrayList<>();
		// Starts inverted so the first value added sets both min and max; while empty, min is
		// Double.MAX_VALUE and max is -Double.MAX_VALUE.
		minMax = new DoubleMinMax(Double.MAX_VALUE, -Double.MAX_VALUE);
	}

	
	public DataValues(List<Double> dataValues)
	{
		// The given list is kept, not copied, so later changes to it made outside this class leave
		// minMax stale.
		this.dataValues = dataValues;
		
		// also compute minMax
		minMax = new DoubleMinMax(Double.MAX_VALUE, -Double.MAX_VALUE);
		
		for(double dataValue : dataValues)
		{
			minMax.updateMinMax(dataValue);
		}
	}
	
	
	/**
	 * 
	 * @param dataValue		One data value to add to the data set
	 */
	public void addDataValue(double dataValue)
	{
		dataValues.add(dataValue);
		
		minMax.updateMinMax(dataValue);
	}
	
	public void addDataValues(double... dataValues)
	{
		for(double dataValue : dataValues)
		{
			addDataValue(dataValue);
		}
	}
		
	public int numberDataValues()
	{
		return dataValues.size();
	}
	
	/**
	 * Changing the returned list directly does not update minMax.
	 */
	public List<Double> getDataValues()
	{
		return dataValues;
	}
	
	public double dataValue(int index)
	{
		return dataValues.get(index);
	}
	
	
	/**
	 * Sets new data values in this dataset, ensuring the minimum and maximum of the dataset
	 * are also updated accordingly.
	 */
	public void setDataValues(List<Double> updatedDataValues)
	{
		dataValues = updatedDataValues;
	
		// update dataset minimum / maximum
		minMax = new DoubleMinMax(Double.MAX_VALUE, -Double.MAX_VALUE);
		
		for(double dataValue : updatedDataValues)
		{
			minMax.updateMinMax(dataValue);
		}
	}
	
	public DoubleMinMax getMinMax()
	{
		return minMax;
	}
}
