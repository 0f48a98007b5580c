/*
 * Request to set an item's month stock, with login fields, item code, month, quantity and reorder
 * quantity as strings.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemInventoryMonthStockRequest {
    // 作業系統需求參數
    public String MerchantKey;
    public String Password;
    public String StoreCode;
    public String UserName;

    // 畫面參數
    public String InventoryMonth = "00";
    public String ItemCode;

    public String InventoryQty00;
    public String ReorderQty;
}
