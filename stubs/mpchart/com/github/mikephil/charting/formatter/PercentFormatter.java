// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.formatter.PercentFormatter, including
// this project's own addition, the static pattern foramtStr (set at login). Written from the app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/** Formats a percentage as {@code <number> %}, the number following {@link #foramtStr}. */
public class PercentFormatter implements IValueFormatter, IAxisValueFormatter {

    private static final String DEFAULT_PATTERN = "###,###,##0.0";

    /**
     * DecimalFormat pattern read by the no-argument constructor, so a change affects formatters made
     * afterwards. LogInActivity sets it from the server's amount format.
     */
    public static String foramtStr = DEFAULT_PATTERN;

    protected DecimalFormat mFormat;

    /** Uses {@link #foramtStr}; a null or unusable pattern falls back to {@code ###,###,##0.0}. */
    public PercentFormatter() {
        DecimalFormat format;
        try {
            format = new DecimalFormat(foramtStr != null ? foramtStr : DEFAULT_PATTERN);
        } catch (IllegalArgumentException badPattern) {
            format = new DecimalFormat(DEFAULT_PATTERN);
        }
        mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value) + " %";
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value) + " %";
    }
}
