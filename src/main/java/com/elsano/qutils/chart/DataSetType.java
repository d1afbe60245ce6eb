package com.elsano.qutils.chart;

/**
 * The numeric codes are compared by the is* methods; they must stay distinct.
 */
public enum DataSetType
{
	X_AXIS_DATASET(0),			// just the x-axis (independent) data values
	Y_AXIS_DATASET(1),			// just the y-axis (dependent) data values
	XY_AXES_DATASET(2);			// x-axis (independent) followed by y-axis (dependent) data values
	
	final int axisDataType;
	
	private DataSetType(int axisDataType)
	{
		this.axisDataType = axisDataType;
	}
	
	public boolean isXAxisDataSet()		{ return axisDataType == X_AXIS_DATASET.axisDataType; }
	public boolean isYAxisDataSet()		{ return axisDataType == Y_AXIS_DATASET.axisDataType; }
	public boolean isXYAxesDataSet()	{ return axisDataType == XY_AXES_DATASET.axisDataType; }
}
