// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.YAxis, written from this
// app's callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.components;

/** A vertical axis. Without a fixed maximum the top is the data's maximum plus spaceTop percent. */
public class YAxis extends AxisBase {

    protected float mSpaceTop = 10f;

    /** Room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }
}
