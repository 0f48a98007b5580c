package com.dorsaza.upretailmobileapp.dashboard.graph;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardPaymentViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment pie: one slice per payment type, sized by PayAmount and labelled in percent. Same look
 * as PieStoreSaleMake.
 */
public class PiePaymentMake {

    public static PieChart makePiepaymentGraphAllSetting(Context context, MobileIntroReportViewModel model) {
        return makePiePaymentGraph(context, model != null ? model.PaymentList : null);
    }

    public static PieChart makePiepaymentGraphAllSetting(Context context, DashBoardViewModel model) {
        return makePiePaymentGraph(context, model != null ? model.PaymentList : null);
    }

    private static PieChart makePiePaymentGraph(Context context, List<DashBoardPaymentViewModel> paymentList) {

        PieChart chart = new PieChart(context);
        chart.setUsePercentValues(true);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setHoleRadius(15f);
        chart.setTransparentCircleRadius(20f);

        // More than 10 slices: no slice labels
        if (paymentList != null && paymentList.size() > 10) {
            chart.setDrawEntryLabels(false);
        }

        chart.getDescription().setEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(10);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setEnableSelectedDataBold();

        setPiePaymentData(chart, paymentList);

        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTextSize(12f);
        chart.notifyDataSetChanged();

        return chart;
    }

    private static void setPiePaymentData(PieChart chart, List<DashBoardPaymentViewModel> paymentList) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (paymentList != null) {
            for (DashBoardPaymentViewModel data : paymentList) {
                entries.add(new PieEntry(data.PayAmount, data.PaymentType, null));
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // More than 10 slices: no values
        if (paymentList != null && paymentList.size() > 10) {
            dataSet.setDrawValues(false);
        }
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }
}
