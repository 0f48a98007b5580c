/*
 * Request to change an item's do-not-order flag, sent as the string IsDoNotOrderItem together with
 * login fields.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemDoNotOrderRequest {
    // 作業系統需求參數
    public String MerchantKey = "";
    public String Password = "";
    public String StoreCode = "1000";
    public String UserName = "";

    // 畫面參數
    public String ItemCode;
    public String IsDoNotOrderItem;
}
