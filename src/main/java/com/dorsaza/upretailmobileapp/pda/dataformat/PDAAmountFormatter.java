/*
 * Turns numbers into grouped strings with exactly two decimals, for MPAndroidChart value labels,
 * axis labels and direct calls. Every overload hands its value to the one DecimalFormat fixed at
 * construction, and the chart-only arguments are ignored.
 */
package com.dorsaza.upretailmobileapp.pda.dataformat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 *  Description: Amount Formatter
 */
public class PDAAmountFormatter implements IValueFormatter, IAxisValueFormatter
{
    /**
     * Read only by the no-argument constructor, so changing it affects only formatters created
     * afterwards; for example 1234.5 becomes "1,234.50" with default-locale symbols.
     */
    static public String foramtStr = "###,###,##0.00";
    protected DecimalFormat mFormat;

    public PDAAmountFormatter()
    {
        mFormat = new DecimalFormat(foramtStr);
    }

    public PDAAmountFormatter(DecimalFormat format)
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

    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    public String getFormattedValue(double value) {
        return mFormat.format(value);
    }

    public int getDecimalDigits()  { return 1; }
}
