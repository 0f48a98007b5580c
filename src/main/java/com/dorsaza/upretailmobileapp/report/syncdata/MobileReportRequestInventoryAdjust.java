/*
 * Parameters for an inventory-adjust lookup by BarCode; every field starts null.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportRequestInventoryAdjust {
    public String BarCode;
    public String MerchantKey;
    public String Password;
    public String StoreCode;
    public String UserName;
}
