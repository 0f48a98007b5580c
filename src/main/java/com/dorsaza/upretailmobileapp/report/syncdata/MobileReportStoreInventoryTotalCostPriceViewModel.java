/*
 * One store's inventory total, with Cost and Price held as float.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportStoreInventoryTotalCostPriceViewModel {
    public String Store_CODE;
    public String StoreName;
    public float Cost;
    public float Price;
}
