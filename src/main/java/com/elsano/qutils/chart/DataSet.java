/*
 * Holds one chart series: its values, units, name and type, the key used for it in combined
 * expressions, and a selected min/max range. The selected range starts as the data's full range
 * when values are given, and it can be narrowed or reset later.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.utils.pairs.DoubleMinMax;

public class DataSet {

    protected DataValues dataValues;
    protected String units;
    protected String dataSetName;
    protected DoubleMinMax selectedMinMax;
    protected DataSetType dataSetType;
    /**
     * Null until set; the expression editor offers a generated key in that case.
     */
    protected String dataSetNameKey;

    /**
     * Leaves values, units and name null, with the XY axes type and a default selected range.
     */
    public DataSet() {
        this(null, null, null, DataSetType.XY_AXES_DATASET);
    }

    public DataSet(DataValues dataValues, String units, String dataSetName, DataSetType dataSetType) {
        this.dataValues = dataValues;
        this.units = units;
        this.dataSetName = dataSetName;
        this.dataSetType = dataSetType;
        this.dataSetNameKey = null;
        // Always non-null after construction, so the in-place setters and the reset can change it.
        // With null values it keeps the default range of DoubleMinMax.
        this.selectedMinMax = new DoubleMinMax();
        if (dataValues != null) {
            this.selectedMinMax.setMinMax(dataValues.getMinMax().getMin(), dataValues.getMinMax().getMax());
        }
    }

    public DataValues getDataValues() {
        return dataValues;
    }

    public void setDataValues(DataValues dataValues) {
        this.dataValues = dataValues;
    }

    public int numberDataValues() {
        return dataValues.numberDataValues();
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * A copy of the data range, so that an axes range made from it can be edited without changing
     * the data's own extent.
     */
    public DoubleMinMax dataSetMinMax() {
        return new DoubleMinMax(dataValues.getMinMax().getMin(), dataValues.getMinMax().getMax());
    }

    public DoubleMinMax getSelectedMinMax() {
        return selectedMinMax;
    }

    /**
     * Replaces the range object, whereas the setters below change the current object in place, and
     * anyone holding that object sees the change.
     */
    public void setSelectedMinMax(DoubleMinMax selectedMinMax) {
        this.selectedMinMax = selectedMinMax;
    }

    public void setSelectedMinMax(double min, double max) {
        selectedMinMax.setMin(min);
        selectedMinMax.setMax(max);
    }

    public void setSelectedMin(double min) {
        selectedMinMax.setMin(min);
    }

    public void setSelectedMax(double max) {
        selectedMinMax.setMax(max);
    }

    /**
     * Needs dataValues to be set; it restores the selected range to the full extent of the data.
     */
    public void setSelectedMinMaxToDataSetMinMax() {
        selectedMinMax.setMinMax(dataValues.getMinMax().getMin(), dataValues.getMinMax().getMax());
    }

    public DataSetType getDataSetType() {
        return dataSetType;
    }

    public void setDataSetType(DataSetType dataSetType) {
        this.dataSetType = dataSetType;
    }

    public String getDataSetNameKey() {
        return dataSetNameKey;
    }

    public void setDataSetNameKey(String dataSetNameKey) {
        this.dataSetNameKey = dataSetNameKey;
    }

}
