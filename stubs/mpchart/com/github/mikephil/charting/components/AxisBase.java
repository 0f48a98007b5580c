// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.AxisBase, written from this
// app's callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.components;

/** What both axes keep: an optional fixed range and the grid-line switch. */
public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mAxisMinCustom;
    protected boolean mAxisMaxCustom;
    protected float mAxisMinimum;
    protected float mAxisMaximum;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /** Fixes the lower end of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        mAxisMinCustom = true;
        mAxisMinimum = min;
    }

    /** Fixes the upper end of the axis instead of taking it from the data. */
    public void setAxisMaximum(float max) {
        mAxisMaxCustom = true;
        mAxisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return mAxisMinCustom;
    }

    public boolean isAxisMaxCustom() {
        return mAxisMaxCustom;
    }

    /** The value given to {@link #setAxisMinimum}; meaningful only when {@link #isAxisMinCustom()}. */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** The value given to {@link #setAxisMaximum}; meaningful only when {@link #isAxisMaxCustom()}. */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
