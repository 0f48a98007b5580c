/*
 * Generic request carrying login fields and a single string Value.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class StringRequest {
    // 作業系統需求參數
    public String MerchantKey;
    public String Password;
    public String UserName;

    // 畫面參數
    public String Value;
}
