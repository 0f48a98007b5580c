// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.utils.ViewPortHandler, written from this
// app's callers (the library itself cannot be fetched here). The app only needs the type: it appears in
// IValueFormatter's signature. Charts hand their own instance to value formatters.
package com.github.mikephil.charting.utils;

/** Placeholder for the chart's drawing area, passed to value formatters. */
public class ViewPortHandler {
}
