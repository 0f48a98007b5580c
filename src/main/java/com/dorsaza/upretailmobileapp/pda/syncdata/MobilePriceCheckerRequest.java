/*
 * Price check request with login fields, a search field and text, and a start and end date.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobilePriceCheckerRequest {
    // 作業系統需求參數
    public String MerchantKey = "";
    public String Password = "";
    public String StoreCode = "1000";
    public String UserName = "";

    // 畫面參數
    public String SearchField;
    public String SearchText;
    public String StartDate;
    public String EndDate;
}
