/*
 * Holds one selected data set's display settings as public mutable fields, which the attributes
 * popup sets before asking the chart to update.
 */
package com.elsano.qutils.chart;

import javafx.scene.paint.Color;

public class SelectedDataSetAttributes
{
	public boolean showDataSet;

	public int axisThickness;
	
	public int lineThickness;
	
	public Color lineColour;
	
	public boolean showLines;

	public int pointDiameter;
	
	public Color pointColour;
	
	public boolean showPoints;

	
	public SelectedDataSetAttributes()
	{
		initialiseDefaults();
	}

	
	private void initialiseDefaults()
	{
		// apply default values
		showDataSet = true;
		
		axisThickness = 1;
		
		lineThickness = 1;
		
		lineColour = Color.BLACK;
		
		showLines = true;
		
		// The defaults of 1 and 4 for line thickness and point diameter fall within the popup
		// spinners' ranges of 1 to 4 and 2 to 10.
		pointDiameter = 4;
		
		pointColour = Color.BLACK;
		
		showPoints = true;
	}
}
