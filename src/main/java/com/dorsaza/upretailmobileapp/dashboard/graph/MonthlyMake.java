package com.dorsaza.upretailmobileapp.dashboard.graph;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.custom.Qformat;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dorsaza.upretailmobileapp.dashboard.DetailStoreReportFragment;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardMonthlyViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly card, built like WeeklyMake: last and this period's sales side by side for each
 * MonthType. Tapping a bar passes its amount to the listener.
 */
public class MonthlyMake {

    public static BarChart makeBarMultyCostGraphAllSetting(Context context, DashBoardViewModel Data, final DetailStoreReportFragment.OnShowAmountListener listener) {

        BarChart chart = new BarChart(context);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (listener != null) {
                    listener.onShowAmount(e.getY());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        Legend l = chart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);

        l.setOrientation(Legend.LegendOrientation.VERTICAL);

        l.setDrawInside(true);
        l.setYOffset(0f);
        l.setXOffset(10f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        YAxis yaxis = chart.getAxisLeft();
        yaxis.setDrawGridLines(false);
        yaxis.setSpaceTop(35f);
        yaxis.setAxisMinimum(0f);


        YAxis rightaxis = chart.getAxisRight();
        rightaxis.setEnabled(false);

        setMonthlyData(chart, Data);

        return chart;
    }

    private static void setMonthlyData(BarChart chart, DashBoardViewModel Data) {

        List<MultyBarModel> items = new ArrayList<>();
        if (Data != null && Data.MonthlyList != null) {
            for (DashBoardMonthlyViewModel data : Data.MonthlyList) {
                items.add(new MultyBarModel(data.MonthType, data.LastSalesPrice, data.ThisSalesPrice));
            }
        }

        int count = items.size();
        final Qformat qf = new Qformat();
        qf.setModel(items);

        XAxis x = chart.getXAxis();
        x.setGranularity(1f); // one label per month
        x.setAxisMinimum(1);
        x.setAxisMaximum(count + 1);
        x.setCenterAxisLabels(true);
        x.setValueFormatter(qf);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();

        float groupSpace = 0.1f;
        float barSpace = 0.05f;
        float barWidth = 0.4f;

        for (int i = 0; i < items.size(); i++) {
            yVals1.add(new BarEntry(i, items.get(i).data1));
            yVals2.add(new BarEntry(i, items.get(i).data2));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Last Sales");
        set1.setColor(Color.rgb(104, 241, 175));
        BarDataSet set2 = new BarDataSet(yVals2, "This Sales");
        set2.setColor(Color.rgb(164, 228, 251));

        BarData data = new BarData(set1, set2);
        data.setDrawValues(false);


        chart.setData(data);

        chart.getBarData().setBarWidth(barWidth);
        chart.groupBars(1, groupSpace, barSpace);
        chart.invalidate();
    }
}
