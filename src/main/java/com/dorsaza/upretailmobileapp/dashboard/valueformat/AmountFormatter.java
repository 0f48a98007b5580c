/*
 * Turns amounts into text for the chart library's value labels and axis labels, and for direct
 * float and double calls. All paths go through one DecimalFormat held by each instance, so every
 * call formats the same way.
 */
package com.dorsaza.upretailmobileapp.dashboard.valueformat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Custom formatter used to format amount values
 */
public class AmountFormatter implements IValueFormatter, IAxisValueFormatter
{
    /**
     * Only the no-arg constructor reads this, so changing it affects only formatters built
     * afterwards. The pattern groups thousands and always shows two decimals: 1234.5 gives
     * 1,234.50 and 0 gives 0.00.
     */
    public static String foramtStr="###,###,##0.00";

    protected DecimalFormat mFormat;

    public AmountFormatter() {

                mFormat = new DecimalFormat(foramtStr);
    }

    /**
     * Keeps the given instance itself, so later changes to that format object show up in this
     * formatter's output.
     */
    public AmountFormatter(DecimalFormat format) {
        this.mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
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

    public int getDecimalDigits() { return 1; }
}
