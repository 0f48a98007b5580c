/*
 * Formats counts with thousands grouping and no fraction digits, for chart values, axis labels and
 * direct float calls.
 */
package com.dorsaza.upretailmobileapp.dashboard.valueformat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * 自定规件/数量data显示格式
 */
public class CountFormatter implements IValueFormatter, IAxisValueFormatter
{
    /**
     * With no fraction digits, values round with DecimalFormat's default half-even mode: 1234.6
     * gives 1,235 and 2.5 gives 2. Only the no-arg constructor reads this field, so a later change
     * affects only instances built afterwards.
     */
    public static String foramtStr="###,###,##0";

    protected DecimalFormat mFormat;

    public CountFormatter() {

        mFormat = new DecimalFormat(foramtStr);
    }

    public CountFormatter(DecimalFormat format) {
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

    public int getDecimalDigits() { return 1; }
}
