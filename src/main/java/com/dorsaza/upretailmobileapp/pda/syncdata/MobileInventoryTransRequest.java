/*
 * Inventory transaction request carrying login fields, a date range, a search field and text, and
 * optionally one transaction header with its details.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileInventoryTransRequest {
    // 作業系統需求參數
    public String MerchantKey = "";
    public String Password = "";
    public String StoreCode = "1000";
    public String UserName = "";

    // 畫面參數
    public String StartDate;
    public String EndDate;
    /**
     * SearchField is an int here, while other requests in this package declare it as a String.
     */
    public int SearchField;
    public String SearchText;

    public InventoryTransPDAViewModel InventoryTrans;
}
