/*
 * Request holder with empty credential strings and StoreCode defaulting to "1000".
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class DashBoardRequest {
    public String MerchantKey="";
    public String UserName="";
    public String Password="";
    public String StoreCode="1000";
}
