/*
 * Item detail request with login fields, item code and string flags for warehouse and active
 * items.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemInfoRequest {
    // 作業系統需求參數
    public String MerchantKey = "";
    public String Password = "";
    public String StoreCode = "1000";
    public String UserName = "";

    // 畫面參數
    public String IsWarehouse;
    public String IsActiveItem;
    public String ItemCode;
}
