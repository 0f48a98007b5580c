/*
 * Turns chart x-values into the names from a MultyBarModel list, both for axis labels and for
 * value labels. setModel must be called before the chart formats anything.
 */
package com.github.mikephil.charting.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dorsaza.upretailmobileapp.dashboard.graph.MultyBarModel;

import java.util.List;

public class Qformat implements IValueFormatter, IAxisValueFormatter {

    List<MultyBarModel> qmodelList;
    public void setModel(List<MultyBarModel> qmodelList) {
        this.qmodelList = qmodelList;
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Positions are 1-based and the value is truncated, so 1.0 gives the first name and 2.7
        // gives the second. Zero, negatives and values past the list size give "".
        int index = (int)(value);
        if(index > 0 && index <= qmodelList.size()) return qmodelList.get(index-1).name;
        return "";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        int index = (int)(value);
        if(index > 0 && index <= qmodelList.size()) return qmodelList.get(index-1).name;
        return "";
    }
}
