// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.BarChart, including this
// project's isHighlightOnlySelectedCall (declared on Chart). Written from the app's callers (the library
// itself cannot be fetched here). A plain View: bars are drawn as rectangles; zoom and drag are not
// implemented, their switches are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bars of one or more data sets against a left y axis. Without fixed limits the x range is the bars'
 * extent and the y range runs from 0 (or the lowest negative value) to the highest value plus the left
 * axis' spaceTop percent. A tap selects the bar whose x is nearest to the tapped x (within half an x
 * unit), whatever the tapped height.
 */
public class BarChart extends Chart<BarData> {

    private static final float AXIS_LABEL_WIDTH_DP = 32f;
    private static final float X_LABEL_HEIGHT_DP = 14f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    private boolean mPinchZoom;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDrawBarShadow;
    private boolean mDrawGridBackground;
    private float mMinOffset = 15f;
    private float mExtraTopOffset;
    private float mExtraBottomOffset;
    private float mExtraRightOffset;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mAxisFormat = new DecimalFormat("#,##0.##");

    public BarChart(Context context) {
        super(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setTextSize(dp(10f));
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * Groups the bars of all data sets, see {@link BarData#groupBars}. Needs data with at least two
     * sets; the bar width must be set before.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) {
            throw new IllegalStateException("groupBars needs data: call setData first");
        }
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The pinch-zoom, drag and scale switches are only stored in this stub and nothing reads them,
     * so touches never zoom or pan the chart, unlike MPAndroidChart, where these switches turn
     * those gestures on or off.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * The bar-shadow switch is only stored in this stub, and onDraw never draws shadows, unlike
     * MPAndroidChart, which draws a shadow behind each bar when this is enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * The grid-background switch is only stored in this stub, and onDraw never fills the drawing
     * area, unlike MPAndroidChart, which paints a grid background when this is enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Margin (dp) around the drawing area. */
    public void setMinOffset(float dp) {
        mMinOffset = dp;
    }

    public void setExtraTopOffset(float dp) {
        mExtraTopOffset = dp;
    }

    public void setExtraBottomOffset(float dp) {
        mExtraBottomOffset = dp;
    }

    public void setExtraRightOffset(float dp) {
        mExtraRightOffset = dp;
    }

    @Override
    protected List<LegendEntry> buildLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mData != null) {
            for (IBarDataSet set : mData.getDataSets()) {
                entries.add(new LegendEntry(set.getLabel(), set.getColor(0)));
            }
        }
        return entries;
    }

    // ---- geometry shared by drawing and tapping ----

    private RectF contentRect() {
        float off = dp(mMinOffset);
        float left = off + (mAxisLeft.isEnabled() ? dp(AXIS_LABEL_WIDTH_DP) : 0f);
        float right = getWidth() - off - dp(mExtraRightOffset) - (mAxisRight.isEnabled() ? dp(AXIS_LABEL_WIDTH_DP) : 0f);
        float top = off + dp(mExtraTopOffset);
        float bottom = getHeight() - off - dp(mExtraBottomOffset) - (mXAxis.isEnabled() ? dp(X_LABEL_HEIGHT_DP) : 0f);
        return new RectF(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
    }

    /** {min, max} of the x axis. */
    private float[] xRange() {
        float half = mData.getBarWidth() / 2f;
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                min = Math.min(min, x - half);
                max = Math.max(max, x + half);
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (mXAxis.isAxisMinCustom()) min = mXAxis.getAxisMinimum();
        if (mXAxis.isAxisMaxCustom()) max = mXAxis.getAxisMaximum();
        return new float[] {min, max > min ? max : min + 1f};
    }

    /** {min, max} of the left y axis. */
    private float[] yRange() {
        float min = 0f;
        float max = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        }
        if (mAxisLeft.isAxisMinCustom()) min = mAxisLeft.getAxisMinimum();
        if (mAxisLeft.isAxisMaxCustom()) {
            max = mAxisLeft.getAxisMaximum();
        } else {
            max += (max - min) * mAxisLeft.getSpaceTop() / 100f;
        }
        return new float[] {min, max > min ? max : min + 1f};
    }

    private static float toPixel(float v, float[] range, float from, float to) {
        return from + (v - range[0]) / (range[1] - range[0]) * (to - from);
    }

    @Override
    protected int[] entryAt(float px, float py) {
        RectF r = contentRect();
        if (px < r.left || px > r.right) {
            return null;
        }
        float[] xr = xRange();
        float x = xr[0] + (px - r.left) / r.width() * (xr[1] - xr[0]);
        int[] best = null;
        float bestDistance = 0.5f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float d = Math.abs(set.getEntryForIndex(i).getX() - x);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new int[] {s, i};
                }
            }
        }
        return best;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        RectF r = contentRect();
        float[] xr = xRange();
        float[] yr = yRange();
        float half = mData.getBarWidth() / 2f;
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setColor(mData.getValueTextColor());

        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixel(e.getX() - half, xr, r.left, r.right);
                float right = toPixel(e.getX() + half, xr, r.left, r.right);
                float top = toPixel(Math.max(e.getY(), 0f), yr, r.bottom, r.top);
                float bottom = toPixel(Math.min(e.getY(), 0f), yr, r.bottom, r.top);
                int color = set.getColor(i);
                if (isHighlighted(s, i)) {
                    // A highlighted bar is drawn in its own colour darkened to three quarters in
                    // this stub, unlike MPAndroidChart, which draws a translucent highlight colour
                    // over the bar.
                    color = Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
                }
                mBarPaint.setColor(color);
                canvas.drawRect(left, top, right, bottom, mBarPaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(getValueText(s, i), (left + right) / 2f, top - dp(2f), mTextPaint);
                }
            }
        }

        canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mAxisPaint);
        // Only the minimum and maximum labels and the axis line are drawn here, with no grid
        // lines, unlike MPAndroidChart, whose left axis draws several evenly spaced labels with
        // grid lines by default.
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mAxisPaint);
            mAxisPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mAxisFormat.format(yr[1]), r.left - dp(2f), r.top + mAxisPaint.getTextSize(), mAxisPaint);
            canvas.drawText(mAxisFormat.format(yr[0]), r.left - dp(2f), r.bottom, mAxisPaint);
        }
        if (mXAxis.isEnabled()) {
            drawXLabels(canvas, r, xr);
        }
        mLegendRenderer.renderLegend(canvas, getWidth(), getHeight());
    }

    /** Labels at multiples of the granularity; centred labels sit half a step to the right. */
    private void drawXLabels(Canvas canvas, RectF r, float[] xr) {
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();
        float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        boolean centred = mXAxis.isCenterAxisLabelsEnabled();
        mAxisPaint.setTextAlign(Paint.Align.CENTER);
        float y = r.bottom + mAxisPaint.getTextSize() + dp(2f);
        int drawn = 0;
        for (float v = (float) Math.ceil(xr[0] / step) * step; v <= xr[1] && drawn < 500; v += step, drawn++) {
            if (centred && v >= xr[1]) {
                break;
            }
            String label = formatter != null ? formatter.getFormattedValue(v, mXAxis) : mAxisFormat.format(v);
            float at = centred ? v + step / 2f : v;
            canvas.drawText(label, toPixel(at, xr, r.left, r.right), y, mAxisPaint);
        }
    }
}
