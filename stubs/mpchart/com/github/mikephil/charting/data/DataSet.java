// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.DataSet, written from this app's
// callers (the library itself cannot be fetched here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Keeps the entry list it is given (not a copy), its label, colours and switches. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private static final int DEFAULT_COLOR = Color.rgb(140, 200, 240);

    protected final List<T> mEntries;
    protected final String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected boolean mDrawIcons = true;

    protected DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<T>();
        mLabel = label;
        mColors.add(DEFAULT_COLOR);
    }

    /** The entry list as given to the constructor. */
    public List<T> getEntries() {
        return mEntries;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    /** One colour for every entry. */
    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    /** Entry i gets colors[i % size]. */
    public void setColors(List<Integer> colors) {
        mColors = colors != null ? colors : new ArrayList<Integer>();
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public int getColor(int index) {
        if (mColors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return mColors.get(Math.abs(index) % mColors.size());
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /** Kept only; the stand-in draws no icons. */
    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }
}
