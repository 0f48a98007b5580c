// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.interfaces.datasets.IBarDataSet, written
// from this app's callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A data set of bars. */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
