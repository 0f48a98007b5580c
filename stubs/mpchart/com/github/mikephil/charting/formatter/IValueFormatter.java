// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.formatter.IValueFormatter, written from
// this app's callers (the library itself cannot be fetched here). The signature is the one the app's
// formatters implement; nothing else is abstract.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Turns a drawn value (bar height, pie share) into its label. */
public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
