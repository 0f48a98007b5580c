/*
 * Holds one store's code and name with its quantity and revenue totals.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata;

public class MobileIntroReportStoreSalesViewModel {

    public String Store_CODE;
    public String StoreName;
    public int TotalQty;
    public float  TotalRevenue;
}
