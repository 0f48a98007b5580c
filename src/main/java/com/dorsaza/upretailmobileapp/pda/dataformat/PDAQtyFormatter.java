/*
 * Formats quantities for chart value labels, axis labels and direct double calls through one
 * DecimalFormat chosen at construction, ignoring the chart-only arguments.
 */
package com.dorsaza.upretailmobileapp.pda.dataformat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 *  Description: Quantity Formatter
 */
public class PDAQtyFormatter implements IValueFormatter, IAxisValueFormatter {
    /**
     * Grouped, at least one integer digit, up to four decimals with trailing zeros dropped: 1234.5
     * gives "1,234.5", 3 gives "3", 0.123456 gives "0.1235". Read only when the no-argument
     * constructor runs.
     */
    static public String foramtStr = "###,###,##0.####";
    protected DecimalFormat mFormat;

    public PDAQtyFormatter()
    {
        mFormat = new DecimalFormat(foramtStr);
    }

    public PDAQtyFormatter(DecimalFormat format)
    {
        mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
    {
        return mFormat.format(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }

    public String getFormattedValue(double value) {
        return mFormat.format(value);
    }
}
