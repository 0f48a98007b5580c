/*
 * One supplier row; RowNumber2, CustomerName, Quantity, SalesAmount and AmountShare feed the
 * supplier table, while contact and total fields such as Phone and TotalAmt are not shown there.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportTopSalesBySupplierViewModel {
    public String Customer_CODE;
    public String CustomerName;
    public String Address;
    public String Phone;
    public String UserGroupName;
    public double SaleAmt;
    public double TotalAmt;
    public double TotalSalesAmount;
    public int RowNumber;
    public int RowNumber2;
    public double Quantity;
    public double AmountShare;
    public double SalesAmount;
}
