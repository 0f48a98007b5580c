/*
 * Request for data related to an item, with login fields, item code, active-item flag and search
 * field.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemInfoRelatedRequest {
    // 作業系統需求參數
    public String MerchantKey = "";
    public String Password = "";
    public String StoreCode = "1000";
    public String UserName = "";

    // 畫面參數
    public String ItemCode;
    public String IsActiveItem;
    public String SearchField;
}
