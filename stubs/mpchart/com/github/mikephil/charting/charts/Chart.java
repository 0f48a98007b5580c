// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.Chart, written from this app's
// callers (the library itself cannot be fetched here). A plain android.view.View that keeps its data and
// settings, turns a tap into a highlight plus a listener call, and draws simply; not the library's
// renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * What bar and pie charts share: data, description, legend, tap highlighting and the value listener.
 *
 * <p>A tap (touch down then up) on an entry highlights it and calls
 * {@link OnChartValueSelectedListener#onValueSelected}. Tapping the highlighted entry again, or a place
 * with no entry, clears the highlight and calls {@code onNothingSelected()} (only if something was
 * highlighted) — unless {@link #isHighlightOnlySelectedCall} is set: then a tap on an entry always
 * selects it and reports it, and nothing is ever cleared or reported as nothing-selected by a tap.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    /**
     * This project's addition: when true, a tap always (re)selects the tapped entry and calls
     * onValueSelected; it never toggles the highlight off and never calls onNothingSelected.
     */
    public boolean isHighlightOnlySelectedCall = false;

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final LegendRenderer mLegendRenderer = new LegendRenderer(mLegend);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected OnChartValueSelectedListener mSelectionListener;
    protected boolean mHighlightPerTapEnabled = true;
    protected Highlight[] mHighlighted;

    private final DecimalFormat mPlainFormat = new DecimalFormat("#,##0.##");

    public Chart(Context context) {
        super(context);
    }

    /** Keeps the data, clears any highlight and recomputes the legend. */
    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** The data last given to {@link #setData}, or null. */
    public T getData() {
        return mData;
    }

    /** Recomputes what depends on the data: the legend entries and {@link Legend#mNeededHeight}. */
    public void notifyDataSetChanged() {
        mLegendRenderer.computeLegend(buildLegendEntries());
    }

    /** The legend's entries for the current data (empty without data). */
    protected abstract List<LegendEntry> buildLegendEntries();

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LegendRenderer getLegendRenderer() {
        return mLegendRenderer;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Replaces the highlights (null or empty clears them). Calls no listener. */
    public void highlightValues(Highlight[] highs) {
        mHighlighted = highs == null || highs.length == 0 ? null : highs.clone();
        invalidate();
    }

    /**
     * The text the chart writes for an entry: the value shown (for a pie in percent mode, the entry's
     * share in percent) passed through the data's value formatter.
     */
    public String getValueText(int dataSetIndex, int entryIndex) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        Entry e = set.getEntryForIndex(entryIndex);
        float value = valueShown(set, e);
        IValueFormatter formatter = mData.getValueFormatter();
        if (formatter == null) {
            return mPlainFormat.format(value);
        }
        return formatter.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
    }

    /** The number written for an entry before formatting; the entry's y unless a subclass says otherwise. */
    protected float valueShown(IDataSet<? extends Entry> set, Entry e) {
        return e.getY();
    }

    /** The x a highlight of this entry carries: the entry's x here; a pie uses the slice index. */
    protected float highlightX(int entryIndex, Entry e) {
        return e.getX();
    }

    /** Whether entry {@code entryIndex} of data set {@code dataSetIndex} is highlighted. */
    protected boolean isHighlighted(int dataSetIndex, int entryIndex) {
        if (mHighlighted == null || mData == null) {
            return false;
        }
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
        float x = highlightX(entryIndex, e);
        for (Highlight h : mHighlighted) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }

    /** The entry at a touch point as {dataSetIndex, entryIndex}, or null when there is none. */
    protected abstract int[] entryAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mHighlightPerTapEnabled) {
                onTap(entryAt(event.getX(), event.getY()));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(int[] hit) {
        if (hit == null) {
            if (isHighlightOnlySelectedCall || mHighlighted == null) {
                return;
            }
            clearAndReportNothing();
            return;
        }
        int ds = hit[0];
        int index = hit[1];
        if (!isHighlightOnlySelectedCall && isHighlighted(ds, index)) {
            clearAndReportNothing();
            return;
        }
        Entry e = mData.getDataSetByIndex(ds).getEntryForIndex(index);
        Highlight h = new Highlight(highlightX(index, e), e.getY(), ds);
        mHighlighted = new Highlight[] {h};
        invalidate();
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(e, h);
        }
    }

    private void clearAndReportNothing() {
        mHighlighted = null;
        invalidate();
        if (mSelectionListener != null) {
            mSelectionListener.onNothingSelected();
        }
    }

    /** Without a size from the parent the chart takes 50dp; otherwise it follows the measure spec. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(
                resolveSize(Math.max(getSuggestedMinimumWidth(), fallback), widthMeasureSpec),
                resolveSize(Math.max(getSuggestedMinimumHeight(), fallback), heightMeasureSpec));
    }

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
