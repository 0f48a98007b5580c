/*
 * Builds paged bar charts of store inventory, where each chart covers one inclusive from..to slice
 * of a report response. makeStoreInventoryTotal and makeStoreInventoryTotalCost style a chart and
 * hand it to their matching set method. That method copies the slice into MultyBarModel items,
 * feeds them to a Qformat label formatter and draws one bar per store, or a grouped Cost/Price
 * pair. Tapping a bar turns its x position back into the store's absolute index in response.Datas,
 * and that index goes to the listener together with the page number.
 */
package com.dorsaza.upretailmobileapp.dashboard.graph;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dorsaza.upretailmobileapp.dashboard.DashboardFragment;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.AmountFormatterZeroNotShow;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalCostPriceResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalCostPriceViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalViewModel;

import java.util.ArrayList;
import java.util.List;

public class StoreInventoryMake {

    /**
     * from and to are inclusive indices into response.Datas for this page. maxAmount fixes the top
     * of the y axis, so every page built with the same value shares one scale.
     */
    public static BarChart makeStoreInventoryTotal(Context context, MobileReportStoreInventoryTotalResponse response, final int page, boolean isLastPage, final int from, int to, float maxAmount, final DashboardFragment.OnStoreSelectedListener listener){

        BarChart chart = new BarChart(context);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setMinOffset(0f);
        chart.setExtraTopOffset(5f);
        chart.setExtraBottomOffset(5f);

        chart.setHighlightPerTapEnabled(true);
        chart.isHighlightOnlySelectedCall = true;
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.i("chartdebug", e.getX() +"///"+ e.getY());
                // Bars sit at x = 1..n, so the -1 maps them back to the slice. For example, with
                // from = 20 a tap on the third bar (x = 3) reports index 22.
                listener.onStoreSelected(page, from + (int)e.getX() -1);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        //마지막 페이지는 오른쪽 여백 추가
        if(isLastPage){
            // Only the last page gets 5 extra units of right padding; earlier pages keep zero side
            // offset from setMinOffset.
            chart.setExtraRightOffset(5f);
        }

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(8f);
        legend.setEnabled(false);

        YAxis yaxis = chart.getAxisLeft();
        yaxis.setDrawGridLines(false);
        yaxis.setSpaceTop(35f);
        yaxis.setAxisMinimum(0f);
        // An explicit maximum overrides the auto-scaled top, so the axis ends at maxAmount even if
        // taller bars exist.
        yaxis.setAxisMaximum(maxAmount);

        //두번째 페이지부터는 왼쪽 y label 은 지우기
        if(page > 1){
            // From page 2 onward the left axis is hidden, which leaves the scale visible only on
            // the first page.
            yaxis.setEnabled(false);
        }

        YAxis rightaxis = chart.getAxisRight();
        rightaxis.setEnabled(false);


        setStoreInventoryTotalData(chart, response, from, to);

        return chart;
    }
    /**
     * Needs 0 <= from and to < Datas.size(), because List.get throws IndexOutOfBoundsException for
     * an index out of range. If from > to, or the response or its Datas is null, the chart is set
     * with no bars.
     */
    public static void setStoreInventoryTotalData(BarChart chart, MobileReportStoreInventoryTotalResponse response, int from, int to){

        List<MultyBarModel> items = new ArrayList<>();
        if(response != null && response.Datas != null) {
            int i = from;
            int max = to;
            while(i <= max) {
                MobileReportStoreInventoryTotalViewModel model = response.Datas.get(i);
                // The store code becomes the label, and InventoryQty is the single value (data1).
                items.add(new MultyBarModel(model.Store_CODE, model.InventoryQty));
                i++;
            }
        }
        int count = items.size();
        final Qformat qf = new Qformat();
        qf.setModel(items);

        XAxis x = chart.getXAxis();
        x.setGranularity(1f);
        x.setDrawGridLines(false);
        x.setValueFormatter(qf);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        // x starts at 1, not 0, to match the listener's from + x - 1 mapping; changing one
        // requires changing the other.
        for (int j = 1; j <= items.size(); j++) {
            yVals1.add(new BarEntry(j, items.get(j-1).data1));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Cost");
        set1.setDrawIcons(false);
        set1.setColor(Color.rgb(104, 241, 175));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueFormatter(new AmountFormatterZeroNotShow());
        // With one bar per x unit, a width of 0.5 leaves half a unit of gap between neighbours.
        data.setBarWidth(0.5f);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Same paging, axis and tap rules as makeStoreInventoryTotal, but each store gets a Cost and a
     * Price bar side by side. The legend stays enabled here to tell the two apart.
     */
    public static BarChart makeStoreInventoryTotalCost(Context context, MobileReportStoreInventoryTotalCostPriceResponse response, final int page, boolean isLastPage, final int from, int to, float maxAmount, final DashboardFragment.OnStoreSelectedListener listener){

        BarChart chart = new BarChart(context);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);


        chart.setHighlightPerTapEnabled(true);
        chart.isHighlightOnlySelectedCall = true;
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.i("chartdebug", e.getX() +"///"+ e.getY());
                listener.onStoreSelected(page, from + (int)e.getX() -1);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setMinOffset(0f);
        chart.setExtraTopOffset(5f);
        chart.setExtraBottomOffset(5f);

        if(isLastPage){
            chart.setExtraRightOffset(5f);
        }

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(8f);

        YAxis yaxis = chart.getAxisLeft();
        yaxis.setDrawGridLines(false);
        yaxis.setSpaceTop(35f);
        yaxis.setAxisMinimum(0f);
        yaxis.setAxisMaximum(maxAmount);

        //두번째 페이지부터는 왼쪽 y label 은 지우기
        if(page > 1){
            yaxis.setEnabled(false);
        }

        YAxis rightaxis = chart.getAxisRight();
        rightaxis.setEnabled(false);

        setStoreInventoryTotalCostData(chart, response, from, to);

        return chart;
    }
    /**
     * Same index preconditions as setStoreInventoryTotalData. It builds two parallel data sets
     * whose entries are later placed by groupBars.
     */
    public static void setStoreInventoryTotalCostData(BarChart chart, MobileReportStoreInventoryTotalCostPriceResponse response, int from, int to){

        List<MultyBarModel> items = new ArrayList<>();
        if(response != null && response.Datas != null) {
            int i = from;
            int max = to;

            while(i <= max) {
                MobileReportStoreInventoryTotalCostPriceViewModel model = response.Datas.get(i);
                // Cost goes into data1 and Price into data2, giving the first and second bar of
                // each pair.
                items.add(new MultyBarModel(model.Store_CODE, model.Cost, model.Price));
                i++;
            }
        }
        int count = items.size();
        final Qformat qf = new Qformat();
        qf.setModel(items);

        XAxis x = chart.getXAxis();
        x.setGranularity(1f);
        // The axis spans 1 to count + 1, one unit per store group. Centred labels then fall at
        // 1.5, 2.5 and so on, in the middle of each group.
        x.setAxisMinimum(1);
        x.setAxisMaximum(count + 1);
        x.setCenterAxisLabels(true);
        x.setValueFormatter(qf);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();

        // These x values of 0..n-1 are only placeholders. groupBars rewrites each entry's x when
        // it lays out the groups.
        for (int j = 0; j < items.size(); j++) {
            yVals1.add(new BarEntry(j, items.get(j).data1));
            yVals2.add(new BarEntry(j, items.get(j).data2));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Cost");
        set1.setColor(Color.rgb(104, 241, 175));
        set1.setDrawValues(true);
        BarDataSet set2 = new BarDataSet(yVals2, "Price");
        set2.setColor(Color.rgb(164, 228, 251));
        set2.setDrawValues(true);

        BarData data = new BarData(set1, set2);
        data.setValueTextSize(10f);
        data.setValueFormatter(new AmountFormatterZeroNotShow());

        chart.setData(data);

        chart.getBarData().setBarWidth(0.4f);
        // Group width is 0.1 + 2 × (0.4 + 0.05) = 1.0, so group k fills x from k to k + 1. Its
        // Cost bar lands near k + 0.275 and its Price bar near k + 0.725. Both truncate to k in
        // the listener, so either bar of the first group reports index from. This call must follow
        // setData, because it groups the chart's current bar data.
        chart.groupBars(1, 0.1f, 0.05f);
        chart.invalidate();
    }

}
