// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.renderer.LegendRenderer, written from
// this app's callers (the library itself cannot be fetched here). A plain drawer of the legend entries,
// not the library's renderer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** Measures and draws a {@link Legend}: a coloured square and a label per entry. */
public class LegendRenderer {

    protected final Legend mLegend;
    protected final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics mMetrics = new Paint.FontMetrics();

    public LegendRenderer(Legend legend) {
        mLegend = legend;
        mFormPaint.setStyle(Paint.Style.FILL);
    }

    /** The paint labels are drawn with, its text size following the legend's. */
    public Paint getLabelPaint() {
        mLabelPaint.setTextSize(Utils.convertDpToPixel(mLegend.getTextSize()));
        return mLabelPaint;
    }

    /** Stores the entries in the legend and sets {@link Legend#mNeededHeight}. */
    public void computeLegend(List<LegendEntry> entries) {
        mLegend.setEntries(entries);
        int n = entries.size();
        float line = lineHeight(getLabelPaint());
        float gap = Utils.getLineSpacing(mLabelPaint, mMetrics) + Utils.convertDpToPixel(mLegend.getYEntrySpace());
        if (n == 0) {
            mLegend.mNeededHeight = 0f;
        } else if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            mLegend.mNeededHeight = n * line + (n - 1) * gap;
        } else {
            mLegend.mNeededHeight = line;
        }
    }

    /** Width in pixels the entries need in the legend's orientation. */
    public float getNeededWidth() {
        Paint paint = getLabelPaint();
        float form = paint.getTextSize();
        float space = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        float width = 0f;
        for (LegendEntry e : mLegend.getEntries()) {
            float w = form + form / 2f + (e.label == null ? 0f : paint.measureText(e.label));
            width = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    ? Math.max(width, w) : width + w + space;
        }
        return width;
    }

    /** Draws the legend inside a view of the given size, placed by the legend's alignments and offsets. */
    public void renderLegend(Canvas c, float viewWidth, float viewHeight) {
        LegendEntry[] entries = mLegend.getEntries();
        if (!mLegend.isEnabled() || entries.length == 0) {
            return;
        }
        Paint paint = getLabelPaint();
        float form = paint.getTextSize();
        float width = getNeededWidth();
        float xOff = Utils.convertDpToPixel(mLegend.getXOffset());
        float yOff = Utils.convertDpToPixel(mLegend.getYOffset());

        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT: left = viewWidth - width - xOff; break;
            case CENTER: left = (viewWidth - width) / 2f; break;
            default: left = xOff; break;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case BOTTOM: top = viewHeight - mLegend.mNeededHeight - yOff; break;
            case CENTER: top = (viewHeight - mLegend.mNeededHeight) / 2f; break;
            default: top = yOff; break;
        }

        float line = lineHeight(paint);
        float gap = Utils.getLineSpacing(paint, mMetrics) + Utils.convertDpToPixel(mLegend.getYEntrySpace());
        float xSpace = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        float x = left;
        float y = top;
        for (LegendEntry e : entries) {
            mFormPaint.setColor(e.formColor);
            float formTop = y + (line - form) / 2f;
            c.drawRect(x, formTop, x + form, formTop + form, mFormPaint);
            float textX = x + form + form / 2f;
            String label = e.label == null ? "" : e.label;
            c.drawText(label, textX, y + line - mMetrics.descent, paint);
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += line + gap;
            } else {
                x = textX + paint.measureText(label) + xSpace;
            }
        }
    }

    /** Line height from the font metrics (left in mMetrics), or the text size where no metrics exist. */
    private float lineHeight(Paint paint) {
        float line = Utils.getLineHeight(paint, mMetrics);
        return line > 0f ? line : paint.getTextSize();
    }
}
