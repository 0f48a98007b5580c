/*
 * Purchase order search request with login fields, store code, date range, customer code and
 * status.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileSearchPORequest {
    public String MerchantKey;
    public String Password;
    public String UserName;
    public String StoreCode;
    public String StartDate;
    public String EndDate;
    public String CustomerCode;
    public String Status;
}
