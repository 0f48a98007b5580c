/*
 * Holds request parameters. Every string field except SearchType starts non-null, and StoreCode
 * has a preset default.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

public class RequestValue {
    public String SearchType;
    public String HDATE="";
    public String MerchantKey="";
    public String Password="";
    public String StoreCode="1000";
    public String UserName="";

    public void setPassword(String p)
    {
        this.Password=p;
    }
}
