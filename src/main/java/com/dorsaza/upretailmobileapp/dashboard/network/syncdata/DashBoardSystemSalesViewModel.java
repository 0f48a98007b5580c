/*
 * Holds header totals: an int quantity with float revenue, average ticket and TotalDC.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

//-----SystemSales系统销售记录表头
public class DashBoardSystemSalesViewModel {
    public int TotalQty;
    public float TotalRevenue;
    public float AvgTicket;
    public float TotalDC;
}
