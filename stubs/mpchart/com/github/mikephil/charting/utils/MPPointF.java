// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.utils.MPPointF, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.utils;

/** A point (used as the pie icons' offset). */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
