// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.listener.OnChartValueSelectedListener,
// written from this app's callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Told by a chart when a tap selects an entry, or clears the selection. */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
