/*
 * One store's inventory quantity, identified by Store_CODE and StoreName.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportStoreInventoryTotalViewModel {
    public String Store_CODE;
    public String StoreName;
    public float InventoryQty;
}
