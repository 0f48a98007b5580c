/*
 * Groups the intro report reply: one summary, three row lists, the dashboard's payment rows, and a
 * success flag with a message. No field is initialized, so a list that is never set stays null and
 * must be checked before use.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata;

import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardPaymentViewModel;

import java.util.List;

public class MobileIntroReportViewModel {

    public MobileIntroReportSummaryViewModel Summary;
    public List<MobileIntroReportMonthlySummaryViewModel> MonthlySummary;
    public List<MobileIntroReportMonthlySummaryViewModel> Last30Summary;
    public List<MobileIntroReportStoreSalesViewModel> StoreSales;
    public List<DashBoardPaymentViewModel> PaymentList;

    public boolean IsSuccess;
    public String Message;

}
