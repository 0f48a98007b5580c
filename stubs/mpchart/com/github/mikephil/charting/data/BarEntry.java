// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.BarEntry, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

/** One bar: x position and height. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
