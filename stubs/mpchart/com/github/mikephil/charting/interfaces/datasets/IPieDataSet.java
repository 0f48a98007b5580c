// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.interfaces.datasets.IPieDataSet, written
// from this app's callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/** A data set of pie slices. */
public interface IPieDataSet extends IDataSet<PieEntry> {

    /** How far (dp) a selected slice moves out. */
    float getSelectionShift();
}
