// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.Entry, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

/** One value of a chart: its position x and its value y. */
public class Entry {

    private float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    /** Moves the entry; used when bars are grouped. */
    void setX(float x) {
        mX = x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + mX + ", y=" + mY + "}";
    }
}
