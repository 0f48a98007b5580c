/*
 * One main-category row; the sales table reads LargeCategoryName, Quantity, NetSales and
 * AmountShare, while totals such as Gross, Tax and QuantityShare are carried but not displayed
 * there.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportSalesTotalByMainCategoryViewModel {
    public String LargeCategory;
    public String LargeCategoryName;
    public double TotalAmt;
    public double TotalSales;
    public double DiscountAmount;
    public double Gross;
    public double RestockingFee;
    public double Tax;
    public double TotalQuantity;
    public double NetSales;
    public double QuantityShare;
    public double Quantity;
    public double Amount;
    public double AmountShare;
}
