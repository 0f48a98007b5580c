/*
 * Builds the chart in two steps. The public method sets the fixed look, and setMultyCostData turns
 * each row into a MultyBarModel whose data1 and data2 become the two data sets. The x-axis bounds,
 * centred labels and group spacing are chosen together, so each row's pair fills exactly one x
 * unit starting at 1.
 */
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
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardCostProfitViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.AmountFormatterZeroNotShow;

import java.util.ArrayList;
import java.util.List;

/**
 * Cost/Profit card: a Cost bar and a Profit bar for each CostProfitList row, grouped under its
 * QName, with the amounts drawn on the bars. AvgCost is not drawn.
 */
public class MultyBarCostMake {

    public static BarChart makeBarMultyCostGraphAllSetting(Context context, DashBoardViewModel Data) {

        BarChart chart = new BarChart(context);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        // Zoom, drag and scaling are off, so the view cannot be moved or resized by touch.
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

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
        // This adds 35 percent of the data range above the highest bar, leaving room for the
        // legend drawn inside at the top right.
        yaxis.setSpaceTop(35f);

        YAxis rightaxis = chart.getAxisRight();
        rightaxis.setEnabled(false);

        setMultyCostData(chart, Data);

        return chart;
    }

    private static void setMultyCostData(BarChart chart, DashBoardViewModel Data) {

        List<MultyBarModel> items = new ArrayList<>();
        // A null model or list leaves items empty, and the chart is then drawn with no bars.
        if (Data != null && Data.CostProfitList != null) {
            for (DashBoardCostProfitViewModel data : Data.CostProfitList) {
                items.add(new MultyBarModel(data.QName, data.Cost, data.Profit));
            }
        }

        // The axis starts at 0 unless there is a loss (negative profit) or a negative cost to show.
        boolean hasNegative = false;
        for (MultyBarModel item : items) {
            if (item.data1 < 0 || item.data2 < 0) {
                hasNegative = true;
                break;
            }
        }
        if (!hasNegative) {
            chart.getAxisLeft().setAxisMinimum(0f);
        }

        int count = items.size();
        final Qformat qf = new Qformat();
        qf.setModel(items);

        XAxis x = chart.getXAxis();
        x.setGranularity(1f);
        x.setAxisMinimum(1);
        // The axis covers count units from 1: three rows give 1 to 4, with groups over 1-2, 2-3
        // and 3-4.
        x.setAxisMaximum(count + 1);
        // Labels are centred between whole x values, which puts each one under the middle of its
        // group.
        x.setCenterAxisLabels(true);
        x.setValueFormatter(qf);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();

        float groupSpace = 0.1f;
        float barSpace = 0.05f;
        float barWidth = 0.4f;

        // groupBars below sets each entry's x again, so the index given here only fixes the order.
        for (int i = 0; i < items.size(); i++) {
            yVals1.add(new BarEntry(i, items.get(i).data1));
            yVals2.add(new BarEntry(i, items.get(i).data2));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Cost");
        set1.setColor(Color.rgb(104, 241, 175));
        set1.setDrawValues(true);
        BarDataSet set2 = new BarDataSet(yVals2, "Profit");
        set2.setColor(Color.rgb(164, 228, 251));
        set2.setDrawValues(true);

        BarData data = new BarData(set1, set2);
        data.setValueTextSize(10f);
        data.setValueFormatter(new AmountFormatterZeroNotShow());

        chart.setData(data);

        // The bar width must be set before groupBars, which spaces the groups from it: 2 × (0.4 +
        // 0.05) + 0.1 = 1.0, one x unit per group. Changing any of the three sizes without keeping
        // that sum at 1 moves the groups away from the unit-wide slots that the axis bounds
        // assume.
        chart.getBarData().setBarWidth(barWidth);
        // Groups start at x = 1, matching the axis minimum.
        chart.groupBars(1, groupSpace, barSpace);
        chart.invalidate();
    }
}
