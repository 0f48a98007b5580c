/*
 * One row of the return-item list; that report's table reads only Rank, ItemName, Quantity, Amount
 * and AmountShare, and the category, unit, cost and total fields ride along without being
 * displayed there.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportReturnItemListViewModel {
    public String UnitCode;
    public String UnitCodeName;
    public String Standard;
    public String Cost;
    public String LargeCategory;
    public String LargeCategoryName;
    public String MiddleCategory;
    public String MiddleCategoryName;
    public String SmallCategory;
    public String SmallCategoryName;
    public String Barcode;
    public String Item_CODE;
    public String ItemName;
    public String ItemSize;
    public String Brand;
    public String Desc1;
    public String Desc2;
    public String Desc3;
    public double TotalAmt;
    public double TotalSales;
    public double NetSales;
    public double DiscountAmount;
    public double Gross;
    public double RestockingFee;
    public double Tax;
    public double TotalQty;
    public String VendorName;
    /**
     * Fills the Order column, which is displayed with the QTY type even though the value is held
     * as an int.
     */
    public int Rank;
    public double Quantity;
    public double MPQty;
    public double Amount;
    public double AmountShare;
}
