/*
 * One inventory row: item text fields plus on-hand and usable quantities.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportInventoryViewModel {
    public String ItemName;
    public String Barcode;
    public String Standard;
    public double UseableQty;
    public double InventoryQty;
}
