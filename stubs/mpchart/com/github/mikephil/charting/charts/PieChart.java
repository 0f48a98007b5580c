// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.PieChart, including this
// project's setEnableSelectedDataBold(). Written from the app's callers (the library itself cannot be
// fetched here). A plain View: slices are drawn as arcs; rotation by drag and the entry animation are
// not implemented, their settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Slices of one data set, clockwise from the rotation angle (degrees, 0 = three o'clock). With percent
 * values on, the value formatter receives each slice's share of the total in percent instead of its
 * value. A tap on a slice selects it; a highlight's x is the slice index. An outside (not drawn-inside)
 * vertical legend at the left or right takes its width from the pie's room.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawCenterText = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mSelectedDataBold;
    private int mAnimationDurationMillis;
    private Easing.EasingOption mAnimationEasing;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** When on, values are written as each slice's percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Radius of the translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Whether slice labels (the entries' labels) are written on the slices. */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** Kept only: no centre text can be set, so none is drawn. */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Entry label text size in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /** Kept only: the stand-in has no fling rotation. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float degrees) {
        mRotationAngle = degrees;
    }

    /** Kept only: the stand-in cannot be rotated by touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** This project's addition: write the selected slice's value and label in bold. */
    public void setEnableSelectedDataBold() {
        mSelectedDataBold = true;
        invalidate();
    }

    /** Kept only: the stand-in draws the final state at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimationDurationMillis = durationMillis;
        mAnimationEasing = easing;
        invalidate();
    }

    @Override
    protected List<LegendEntry> buildLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mData != null) {
            IPieDataSet set = mData.getDataSet();
            for (int i = 0; i < set.getEntryCount(); i++) {
                entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
            }
        }
        return entries;
    }

    @Override
    protected float valueShown(IDataSet<? extends Entry> set, Entry e) {
        if (!mUsePercentValues) {
            return e.getY();
        }
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total == 0f ? 0f : e.getY() / total * 100f;
    }

    @Override
    protected float highlightX(int entryIndex, Entry e) {
        return entryIndex;
    }

    // ---- geometry shared by drawing and tapping ----

    private RectF pieBounds() {
        float width = getWidth();
        float height = getHeight();
        float legendWidth = 0f;
        Legend.LegendHorizontalAlignment side = mLegend.getHorizontalAlignment();
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()
                && mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                && side != Legend.LegendHorizontalAlignment.CENTER) {
            legendWidth = Math.min(mLegendRenderer.getNeededWidth() + dp(mLegend.getXOffset()), width / 2f);
        }
        float left = side == Legend.LegendHorizontalAlignment.LEFT ? legendWidth : 0f;
        float room = width - legendWidth;
        float shift = mData == null ? 0f : dp(mData.getDataSet().getSelectionShift());
        float radius = Math.max(1f, Math.min(room, height) / 2f - dp(4f) - shift);
        float cx = left + room / 2f;
        float cy = height / 2f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /** Sweep of each slice in degrees, by its share of the sum of absolute values. */
    private float[] sweeps() {
        IPieDataSet set = mData.getDataSet();
        float[] sweeps = new float[set.getEntryCount()];
        float total = 0f;
        for (int i = 0; i < sweeps.length; i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        for (int i = 0; i < sweeps.length && total > 0f; i++) {
            sweeps[i] = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
        }
        return sweeps;
    }

    @Override
    protected int[] entryAt(float x, float y) {
        RectF bounds = pieBounds();
        float radius = bounds.width() / 2f;
        float dx = x - bounds.centerX();
        float dy = y - bounds.centerY();
        double distance = Math.hypot(dx, dy);
        if (distance > radius || (mDrawHole && distance < radius * mHoleRadius / 100f)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float[] sweeps = sweeps();
        float end = 0f;
        for (int i = 0; i < sweeps.length; i++) {
            end += sweeps[i];
            if (sweeps[i] > 0f && angle < end) {
                return new int[] {0, i};
            }
        }
        return null;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        IPieDataSet set = mData.getDataSet();
        RectF bounds = pieBounds();
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float radius = bounds.width() / 2f;
        float[] sweeps = sweeps();

        float start = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            RectF oval = new RectF(bounds);
            if (isHighlighted(0, i)) {
                float shift = dp(set.getSelectionShift());
                oval.inset(-shift, -shift);
            }
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweeps[i], true, mSlicePaint);
            start += sweeps[i];
        }

        if (mDrawHole) {
            mSlicePaint.setColor(mTransparentCircleColor);
            mSlicePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mSlicePaint);
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mSlicePaint);
        }

        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        mValuePaint.setColor(mData.getValueTextColor());
        mLabelPaint.setTextSize(dp(mEntryLabelTextSize));
        mLabelPaint.setColor(mEntryLabelColor);
        float textRadius = mDrawHole ? radius * (1f + mHoleRadius / 100f) / 2f : radius * 0.65f;
        start = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            double middle = Math.toRadians(start + sweeps[i] / 2f);
            start += sweeps[i];
            float tx = cx + (float) Math.cos(middle) * textRadius;
            float ty = cy + (float) Math.sin(middle) * textRadius;
            Typeface face = mSelectedDataBold && isHighlighted(0, i) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            mValuePaint.setTypeface(face);
            mLabelPaint.setTypeface(face);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(getValueText(0, i), tx, ty, mValuePaint);
                ty += mValuePaint.getTextSize();
            }
            String label = set.getEntryForIndex(i).getLabel();
            if (mDrawEntryLabels && label != null) {
                canvas.drawText(label, tx, ty, mLabelPaint);
            }
        }
        mLegendRenderer.renderLegend(canvas, getWidth(), getHeight());
    }
}
