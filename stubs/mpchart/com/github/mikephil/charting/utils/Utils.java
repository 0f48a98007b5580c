// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.utils.Utils, written from this app's
// callers (the library itself cannot be fetched here). Only the three helpers CommonView uses.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/** Measuring helpers. */
public final class Utils {

    private Utils() {
    }

    /** dp to pixels with the system display density (1 when no display metrics can be had). */
    public static float convertDpToPixel(float dp) {
        return dp * density();
    }

    /** Height of one line of text drawn with {@code paint}: ascent to descent. Fills {@code fm}. */
    public static float getLineHeight(Paint paint, Paint.FontMetrics fm) {
        paint.getFontMetrics(fm);
        return fm.descent - fm.ascent;
    }

    /** Extra room a line needs beyond {@link #getLineHeight}: the gaps to top and bottom. Fills {@code fm}. */
    public static float getLineSpacing(Paint paint, Paint.FontMetrics fm) {
        paint.getFontMetrics(fm);
        return (fm.ascent - fm.top) + (fm.bottom - fm.descent);
    }

    private static float density() {
        try {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (metrics != null && metrics.density > 0f) {
                return metrics.density;
            }
        } catch (RuntimeException | LinkageError noAndroidRuntime) {
            // plain JVM without a display: fall through
        }
        return 1f;
    }
}
