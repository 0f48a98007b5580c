/*
 * Adjustment record whose CurrentQty is derived from InventoryQty plus NewQty by the response's
 * set.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportInventoryAdjustViewModel {
    public String ItemName;
    public String Barcode;
    public double InventoryQty;
    public double CurrentQty;
    public double NewQty;
    public String Note;
}
