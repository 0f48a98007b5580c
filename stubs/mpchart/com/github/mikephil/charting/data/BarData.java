// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.BarData, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bar data sets and the bar width (in x units). */
public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets != null ? dataSets : new ArrayList<IBarDataSet>());
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /**
     * Puts the k-th entry of every set side by side in group k. Group k spans
     * [fromX + k*w, fromX + (k+1)*w) with w = (barWidth + barSpace) * sets + groupSpace; inside it each
     * bar takes barWidth + barSpace and the group keeps groupSpace/2 free at either end. With fromX 1,
     * groupSpace 0.1, barSpace 0.05, bar width 0.4 and two sets, group 0's bars sit at 1.275 and 1.725.
     *
     * @throws IllegalStateException with fewer than two data sets: there is nothing to group
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = mDataSets.size();
        if (sets < 2) {
            throw new IllegalStateException("groupBars needs at least two bar data sets, has " + sets);
        }
        int groups = 0;
        for (IBarDataSet set : mDataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float step = mBarWidth + barSpace;
        float groupWidth = step * sets + groupSpace;
        for (int g = 0; g < groups; g++) {
            float first = fromX + g * groupWidth + groupSpace / 2f + barSpace / 2f + mBarWidth / 2f;
            for (int s = 0; s < sets; s++) {
                IBarDataSet set = mDataSets.get(s);
                if (g < set.getEntryCount()) {
                    set.getEntryForIndex(g).setX(first + s * step);
                }
            }
        }
    }
}
