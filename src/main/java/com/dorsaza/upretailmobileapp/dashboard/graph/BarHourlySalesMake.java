/*
 * Creates a configured BarChart in code and fills it in one pass. The public method sets the fixed
 * look and tap handling. setHourlySalesData then turns the rows into NameValueModel items that
 * feed both the x-axis formatter and the bar entries, so labels and bars share one order. The
 * chart is returned ready to add to a layout.
 */
package com.dorsaza.upretailmobileapp.dashboard.graph;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.custom.Stringformat;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dorsaza.upretailmobileapp.dashboard.DetailStoreReportFragment;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardHourlySalesViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hourly Sales card: one bar of TotalRevenue per HourlySalesList row, at x = 1..n, labelled with
 * its HourType. Tapping a bar passes its revenue to the listener. TotalCnt is not drawn.
 */
public class BarHourlySalesMake {

    public static BarChart makeBarHourlySalesGraphAllSetting(Context context, DashBoardViewModel Data, final DetailStoreReportFragment.OnShowAmountListener listener) {

        BarChart chart = new BarChart(context);
        chart.getDescription().setEnabled(false);
        // Zoom, drag and scaling are all off, so a touch on the chart only selects a bar.
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        chart.setHighlightPerTapEnabled(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (listener != null) {
                    // The entry's y is the bar's TotalRevenue, because each BarEntry is built with
                    // that value.
                    listener.onShowAmount(e.getY());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The legend is drawn inside the plot at the top right, and the spaceTop below keeps room
        // for it above the tallest bar.
        legend.setDrawInside(true);
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(8f);

        YAxis yaxis = chart.getAxisLeft();
        yaxis.setDrawGridLines(false);
        // This adds 35 percent of the data range above the highest bar, and setAxisMinimum keeps
        // the base at zero.
        yaxis.setSpaceTop(35f);
        yaxis.setAxisMinimum(0f);

        YAxis rightaxis = chart.getAxisRight();
        rightaxis.setEnabled(false);

        setHourlySalesData(chart, Data);

        return chart;
    }

    private static void setHourlySalesData(BarChart chart, DashBoardViewModel Data) {

        List<NameValueModel> items = new ArrayList<>();
        // A null model or list gives no items, and so an empty chart instead of an exception.
        if (Data != null && Data.HourlySalesList != null) {
            for (DashBoardHourlySalesViewModel data : Data.HourlySalesList) {
                items.add(new NameValueModel(data.HourType, data.TotalRevenue));
            }
        }
        final Stringformat sf = new Stringformat();
        sf.setModel(items);

        XAxis x = chart.getXAxis();
        x.setGranularity(1f); // one label per hour
        x.setDrawGridLines(false);
        x.setValueFormatter(sf);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        // Bars start at x = 1: three rows put items 0, 1 and 2 at x 1, 2 and 3.
        for (int j = 1; j <= items.size(); j++) {
            yVals1.add(new BarEntry(j, items.get(j - 1).value));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Sales");
        set1.setDrawIcons(false);
        set1.setColor(Color.rgb(164, 228, 251));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Amounts are not printed on the bars; a tap reports them through the listener.
        data.setDrawValues(false);
        // Each bar takes half of the one-unit gap between x positions.
        data.setBarWidth(0.5f);
        chart.setData(data);
        chart.invalidate();
    }
}
