/*
 * Formats amounts with two decimals like the plain amount formatter, but any value equal to zero
 * yields empty text so zero labels disappear from charts. The chart-value path, the axis path and
 * the direct float call all apply the same rule.
 */
package com.dorsaza.upretailmobileapp.dashboard.valueformat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Custom formatter used to format amount values; zero values are shown as empty text
 */
public class AmountFormatterZeroNotShow implements IValueFormatter, IAxisValueFormatter
{
    public static String foramtStr="###,###,##0.00";

    protected DecimalFormat mFormat;

    /**
     * Reads the static pattern at construction time, so later changes to it do not affect this
     * instance.
     */
    public AmountFormatterZeroNotShow() {
        mFormat = new DecimalFormat(foramtStr);
    }

    public AmountFormatterZeroNotShow(DecimalFormat format) {
        this.mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // The check runs on the raw value, not on the text. A value of 0.004 formats to 0.00 and
        // stays visible, while -0.0 equals zero and is blanked.
        String s=mFormat.format(value);
        if(value==0)
        {
            s="";
        }

        return s;

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        String s=mFormat.format(value);
        if(value==0)
        {
            s="";
        }

        return s;
    }

    public String getFormattedValue(float value) {

        String s=mFormat.format(value);
        if(value==0)
        {
            s="";
        }

        return s;
    }


    public int getDecimalDigits() { return 1; }
}
