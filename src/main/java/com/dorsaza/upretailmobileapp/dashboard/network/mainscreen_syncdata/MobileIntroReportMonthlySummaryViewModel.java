/*
 * Carries one dated quantity and revenue total, the element type of both series in the intro
 * report.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata;

public class MobileIntroReportMonthlySummaryViewModel {
    public String HDATE;
    public int TotalQty=0;
    public float  TotalRevenue=0;
}
