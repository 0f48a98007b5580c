// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.XAxis, written from this
// app's callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * The horizontal axis of a bar chart. Labels are asked for at multiples of the granularity; with
 * centred labels the label for value v is drawn in the middle of [v, v + granularity], which is where
 * the grouped bars of group v sit.
 */
public class XAxis extends AxisBase {

    protected float mGranularity = 1f;
    protected boolean mCenterAxisLabels;
    protected IAxisValueFormatter mValueFormatter;

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter given, or null (the chart then prints the plain number). */
    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
