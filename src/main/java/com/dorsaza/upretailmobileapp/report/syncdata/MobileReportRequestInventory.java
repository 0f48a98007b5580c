/*
 * Parameters for an inventory report query; only SearchText and SearchField have defaults ("%" and
 * "0"), so the other strings stay null and IsParentGroup stays false until set.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportRequestInventory {
    public String ItemGroupCode;
    public String LargeCategoryCode;
    public String MerchantKey;
    public String WarehouseCode;
    public boolean IsParentGroup;
    public String Password;
    public String StoreCode;
    public String UserName;
    public String ManufactureCode;
    public String SearchText = "%";
    public String SearchField = "0";
}
