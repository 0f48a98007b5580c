/*
 * Both public overloads take the PaymentList out of their model, null-safe, and hand it to one
 * private builder. The builder copies each payment into a store-sales row so that PieStoreSaleMake
 * draws the pie.
 */
package com.dorsaza.upretailmobileapp.dashboard.graph;

import android.content.Context;

import com.github.mikephil.charting.charts.PieChart;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportStoreSalesViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardPaymentViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment pie: the store sales pie of PieStoreSaleMake over the PaymentList, one slice per payment
 * type, sized by PayAmount and labelled in percent.
 */
public class PiePaymentMake {

    public static PieChart makePiepaymentGraphAllSetting(Context context, MobileIntroReportViewModel model) {
        // A null model passes a null list, which the builder treats as no payments.
        return makePiePaymentGraph(context, model != null ? model.PaymentList : null);
    }

    public static PieChart makePiepaymentGraphAllSetting(Context context, DashBoardViewModel model) {
        return makePiePaymentGraph(context, model != null ? model.PaymentList : null);
    }

    private static PieChart makePiePaymentGraph(Context context, List<DashBoardPaymentViewModel> paymentList) {
        // Only StoreSales is filled in this fresh model, and the payments travel in its store
        // fields.
        MobileIntroReportViewModel payments = new MobileIntroReportViewModel();
        payments.StoreSales = new ArrayList<>();
        if (paymentList != null) {
            for (DashBoardPaymentViewModel data : paymentList) {
                MobileIntroReportStoreSalesViewModel slice = new MobileIntroReportStoreSalesViewModel();
                // The payment type becomes the slice label and PayAmount its size, in the order of
                // the list.
                slice.StoreName = data.PaymentType;
                slice.TotalRevenue = data.PayAmount;
                payments.StoreSales.add(slice);
            }
        }
        return PieStoreSaleMake.makePieStoreSaleGraphAllSetting(context, payments);
    }
}
