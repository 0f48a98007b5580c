/*
 * Formats quantities with thousands grouping and up to four fraction digits, for chart values,
 * axis labels and direct double calls.
 */
package com.dorsaza.upretailmobileapp.dashboard.valueformat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Custom formatter used to format quantity values
 */
public class QtyFormatter implements IValueFormatter, IAxisValueFormatter
{
    /**
     * Optional fraction digits drop trailing zeros: 12.5 gives 12.5, 3.0 gives 3, and 1.23456
     * rounds to 1.2346.
     */
    public static String foramtStr="###,###,##0.####";

    protected DecimalFormat mFormat;

    public QtyFormatter() {

                mFormat = new DecimalFormat(foramtStr);
    }

    public QtyFormatter(DecimalFormat format) {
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

    /**
     * A plain float argument widens to this double overload, since there is no one-argument float
     * version here.
     */
    public String getFormattedValue(double value) {
        return mFormat.format(value);
    }

}
