/*
 * An Axis for the y direction, whose type is set to Y_AXIS after the base constructor.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

public class YAxis extends Axis {
    public YAxis(Chart chart, int dataSetID, DoubleMinMax chartMinMax) {
        super(chart, dataSetID, chartMinMax);
        this.axisType = AxisType.Y_AXIS;
    }
}
