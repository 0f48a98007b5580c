/*
 * Request with login fields, an item code and a numeric Amount; no field has a default, so the
 * strings start null.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemDecimalRequest {
    public String MerchantKey;
    public String Password;
    public String StoreCode;
    public String UserName;

    public String ItemCode;
    public double Amount;
}
