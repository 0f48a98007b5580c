/*
 * One comparison group: every A_ field has a B_ twin with the same suffix, ten figures per side,
 * and the report columns show only Quantity and TotalSales.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportMonthComparsionViewModel {
    public String GroupName;
    public double A_Quantity;
    public double A_Amount;
    public double A_RestockingFee;
    public double A_DiscountAmount;
    public double A_NetSales;
    public double A_Tax;
    public double A_TotalSales;
    public double A_TotalAmt;
    public double A_Gross;
    public double A_TotalQuantity;
    public double B_Quantity;
    public double B_Amount;
    public double B_RestockingFee;
    public double B_DiscountAmount;
    public double B_NetSales;
    public double B_Tax;
    public double B_TotalSales;
    public double B_TotalAmt;
    public double B_Gross;
    public double B_TotalQuantity;
}
