package com.elsano.qutils.chart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * selected datasets
 * keeps track of which datasets have been selected for display
 */
public class SelectedDataSets {
    /**
     * Kept in insertion order, which index lookups rely on; duplicates are not rejected here, see
     * containsDuplicateDataSet.
     */
    protected List<SelectedDataSet> selectedDataSets;

    public SelectedDataSets() {
        selectedDataSets = new ArrayList<>();
    }

    // add selected dataset
    public void addSelectedDataSet(SelectedDataSet selectedDataSet) {
        selectedDataSets.add(selectedDataSet);
    }

    public void clear() {
        selectedDataSets.clear();
    }

    // number datasets
    public int numberDataSets() {
        return selectedDataSets.size();
    }

    public boolean isEmpty() {
        return selectedDataSets.isEmpty();
    }

    // returns selected dataset at given index
    public SelectedDataSet getSelectedDataSetByIndex(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= selectedDataSets.size()) {
            return null;
        }

        return selectedDataSets.get(index);
    }

    // returns selected dataset by name
    public SelectedDataSet getSelectedDataSetByName(String xDataSetName, String yDataSetName) {
        // Returns the first match on the x and y names that each selection reports; a null x or y
        // dataset on any entry throws before later entries are checked.
        for (SelectedDataSet selectedDataSet : selectedDataSets) {
            if ((selectedDataSet.xDataSetName().equals(xDataSetName)) &&
                    (Objects.equals(selectedDataSet.yDataSetName(), yDataSetName))) {
                return selectedDataSet;
            }
        }

        return null;
    }

    // remove selected dataset by name
    public void removeSelectedDataSetByName(String xDataSetName, String yDataSetName) {
        // Removes only the first matching entry and stops; any duplicates after it stay in the
        // list.
        for (int i = 0; i < selectedDataSets.size(); i++) {
            SelectedDataSet selectedDataSet = selectedDataSets.get(i);

            if ((selectedDataSet.getXDataSet().dataSetName.equals(xDataSetName)) &&
                    (selectedDataSet.getYDataSet().dataSetName.equals(yDataSetName))) {
                selectedDataSets.remove(i);
                return;
            }
        }
    }

    // returns selected dataset by dataset ID
    public SelectedDataSet getSelectedDataSetByDataSetID(int dataSetID) {
        for (SelectedDataSet selectedDataSet : selectedDataSets) {
            if (selectedDataSet.dataSetID == dataSetID) {
                return selectedDataSet;
            }
        }

        return null;
    }

    // remove selected dataset by dataset ID
    public void removeSelectedDataSetByDataSetID(int dataSetID) {
        // Removes only the first entry with this ID.
        for (int i = 0; i < selectedDataSets.size(); i++) {
            SelectedDataSet selectedDataSet = selectedDataSets.get(i);

            if (selectedDataSet.dataSetID == dataSetID) {
                selectedDataSets.remove(i);
                return;
            }
        }
    }

    // same datasets
    public boolean isSame(SelectedDataSets other) {
        // Compares by count plus membership, so order is ignored; with duplicates, {a, a} and {a,
        // b} both of size two pass when every entry of this side is found in the other.
        if (numberDataSets() != other.numberDataSets()) {
            return false;
        }

        for (SelectedDataSet selectedDataSet : selectedDataSets) {
            if (!other.isMember(selectedDataSet)) {
                return false;
            }
        }

        return true;
    }

    // is member
    public boolean isMember(SelectedDataSet selectedDataSet) {
        for (SelectedDataSet thisSet : selectedDataSets) {
            if (thisSet.isSame(selectedDataSet)) {
                return true;
            }
        }

        return false;
    }

    // are there duplicate datasets
    public boolean containsDuplicateDataSet() {
        // Names are joined with " ~ " as the key, so names that themselves contain " ~ " can
        // produce the same key for different pairs.
        Set<String> tempSet = new HashSet<>();

        for (SelectedDataSet thisSet : selectedDataSets) {
            String s = thisSet.xDataSetName() + " ~ " + thisSet.yDataSetName();
            if (tempSet.contains(s)) {
                return true;
            } else {
                tempSet.add(s);
            }
        }

        return false;
    }

    /**
     * Copies the element references, not the entries, so both collections then share the same
     * SelectedDataSet objects; passing this object clears its own list first and leaves it empty.
     */
    public void set(SelectedDataSets other) {
        selectedDataSets.clear();
        selectedDataSets.addAll(other.selectedDataSets);
    }
}
