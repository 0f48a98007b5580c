// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.highlight.Highlight, written from this
// app's callers (the library itself cannot be fetched here). The app only passes it around (and passes
// null to highlightValues); the getters let tests see what a tap selected.
package com.github.mikephil.charting.highlight;

/**
 * One selected value: for a bar chart x is the bar's x, for a pie chart x is the slice's index.
 */
public class Highlight {

    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight{x=" + mX + ", y=" + mY + ", dataSetIndex=" + mDataSetIndex + "}";
    }
}
