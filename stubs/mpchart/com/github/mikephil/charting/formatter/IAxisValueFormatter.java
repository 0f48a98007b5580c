// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.formatter.IAxisValueFormatter, written
// from this app's callers (the library itself cannot be fetched here). Exactly one abstract method: the
// app's formatters (Qformat, Stringformat, QtyFormatter...) implement no getDecimalDigits().
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis position into its label. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
