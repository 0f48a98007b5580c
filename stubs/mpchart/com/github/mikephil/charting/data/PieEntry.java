// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.PieEntry, written from this app's
// callers (the library itself cannot be fetched here). Only the three-argument constructor the app calls.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One pie slice: its value (getY()), its label and an optional icon (kept, not drawn). */
public class PieEntry extends Entry {

    private final String mLabel;
    private final Drawable mIcon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        mLabel = label;
        mIcon = icon;
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
