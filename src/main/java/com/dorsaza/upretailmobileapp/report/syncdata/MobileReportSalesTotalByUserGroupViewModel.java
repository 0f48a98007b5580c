/*
 * One user-defined-group row; ItemGroupName, Quantity, NetSales and AmountShare feed the table,
 * and unlike the main-category row it has no Gross field.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportSalesTotalByUserGroupViewModel {
    public String ItemGroup;
    public String ItemGroupName;
    public double TotalAmt;
    public double TotalSales;
    public double DiscountAmount;
    public double RestockingFee;
    public double Tax;
    public double TotalQuantity;
    public double NetSales;
    public double QuantityShare;
    public double Quantity;
    public double Amount;
    public double AmountShare;
}
