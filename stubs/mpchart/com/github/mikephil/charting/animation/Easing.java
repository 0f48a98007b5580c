// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.animation.Easing, written from this app's
// callers (the library itself cannot be fetched here). Only the constant the app uses.
package com.github.mikephil.charting.animation;

/** Holder of the easing option passed to {@code PieChart.animateY}. */
public final class Easing {

    private Easing() {
    }

    public enum EasingOption {
        EaseInOutQuad
    }
}
