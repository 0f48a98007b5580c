// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.utils.ColorTemplate, written from this
// app's callers (the library itself cannot be fetched here). The palettes are this stand-in's own choice:
// five colours each, as the app concatenates them into one slice palette.
package com.github.mikephil.charting.utils;

/** Ready-made colour palettes (ARGB ints). */
public final class ColorTemplate {

    private ColorTemplate() {
    }

    /** Soft pastel tones. */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFB5E48C, 0xFFFFE58F, 0xFFFFC48C, 0xFF99D8F2, 0xFFF4A7B9
    };

    /** Bright, cheerful tones. */
    public static final int[] JOYFUL_COLORS = {
            0xFFE8505B, 0xFFF9D56E, 0xFF14B1AB, 0xFFF3ECC2, 0xFF7E57C2
    };

    /** Strong primary-like tones. */
    public static final int[] COLORFUL_COLORS = {
            0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2
    };

    /** Teal shades. */
    public static final int[] LIBERTY_COLORS = {
            0xFFCFE8E4, 0xFF9CC9C0, 0xFF6BA8A0, 0xFF4A8C86, 0xFF2E6B66
    };

    /** Muted pastels. */
    public static final int[] PASTEL_COLORS = {
            0xFFB39DDB, 0xFF80CBC4, 0xFFFFAB91, 0xFFCE93D8, 0xFFA5D6A7
    };

    /** Android's Holo light blue (#33B5E5). */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
