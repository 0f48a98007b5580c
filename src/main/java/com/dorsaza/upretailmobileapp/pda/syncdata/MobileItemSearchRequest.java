/*
 * Item search request with login fields, search field and text, active-item flag, parent item
 * section and warehouse code.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemSearchRequest {
    // 作業系統需求參數
    public String MerchantKey = "";
    public String Password = "";
    public String StoreCode = "1000";
    public String UserName = "";

    // 畫面參數
    public String SearchField;
    public String SearchText; // 搜尋條件
    /**
     * Defaults to "0" unless the caller sets it.
     */
    public String IsActiveItem = "0";
    public String ParentsItemSection;
    public String WarehouseCode;
}
