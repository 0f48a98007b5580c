/*
 * Turns chart x-values into the names from a NameValueModel list, both for axis labels and for
 * value labels. setModel must be called first.
 */
package com.github.mikephil.charting.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dorsaza.upretailmobileapp.dashboard.graph.NameValueModel;

import java.util.List;

public class Stringformat implements IValueFormatter, IAxisValueFormatter {

    List<NameValueModel> strList;
    public void setModel(List<NameValueModel> strList) {
        this.strList = strList;
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Positions are 1-based and the value is truncated, so 3.9 gives the third name. Values
        // below 1 or past the list size give "".
        int index = (int)(value);
        if(index > 0 && index <= strList.size()) return strList.get(index-1).name;
        return "";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        int index = (int)(value);
        if(index > 0 && index <= strList.size()) return strList.get(index-1).name;
        return "";
    }
}
