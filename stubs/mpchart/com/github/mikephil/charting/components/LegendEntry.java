// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.LegendEntry, written from this
// app's callers (the library itself cannot be fetched here). The app only counts the entries; the label
// and colour are kept so the legend can be drawn and tests can read it.
package com.github.mikephil.charting.components;

/** One legend line: a coloured square and its label. */
public class LegendEntry {

    public final String label;
    public final int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
