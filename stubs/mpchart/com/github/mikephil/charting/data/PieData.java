// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.PieData, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/** The one data set of a pie. */
public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(single(dataSet));
    }

    private static List<IPieDataSet> single(IPieDataSet dataSet) {
        List<IPieDataSet> list = new ArrayList<>();
        list.add(dataSet);
        return list;
    }

    public IPieDataSet getDataSet() {
        return mDataSets.get(0);
    }
}
