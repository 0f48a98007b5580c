// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.Description, written from
// this app's callers (the library itself cannot be fetched here). The app only turns it off; the
// stand-in draws no description text.
package com.github.mikephil.charting.components;

/** The chart's description label (only its on/off switch is kept). */
public class Description extends ComponentBase {
}
