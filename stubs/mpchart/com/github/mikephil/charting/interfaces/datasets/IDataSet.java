// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.interfaces.datasets.IDataSet, written
// from this app's callers (the library itself cannot be fetched here). Common view of a data set that
// the stand-in's charts draw from.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** A labelled, coloured list of entries. */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The colour of entry {@code index}; the colour list repeats when it is shorter than the entries. */
    int getColor(int index);

    List<Integer> getColors();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
