/*
 * An Axis for the x direction, whose type is set to X_AXIS after the base constructor.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

public class XAxis extends Axis {
    public XAxis(Chart chart, int dataSetID, DoubleMinMax chartMinMax) {
        super(chart, dataSetID, chartMinMax);
        this.axisType = AxisType.X_AXIS;
    }
}
