// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.ComponentBase, written from
// this app's callers (the library itself cannot be fetched here). Common supertype of the chart parts the
// app switches on and off (description, legend, axes).
package com.github.mikephil.charting.components;

/** A chart part that can be turned off. */
public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
