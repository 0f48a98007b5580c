// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.PieDataSet, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** The slices of a pie. Slice space and icon offset are kept, not drawn. */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float mSliceSpace;
    private float mSelectionShift = 12f;
    private MPPointF mIconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    @Override
    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setIconsOffset(MPPointF offset) {
        mIconsOffset = offset;
    }
}
