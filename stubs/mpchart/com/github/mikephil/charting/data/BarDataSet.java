// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.BarDataSet, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** A labelled series of bars. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
