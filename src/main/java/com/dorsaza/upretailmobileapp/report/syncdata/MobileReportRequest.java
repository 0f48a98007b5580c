/*
 * Parameters for a report query; every field except SearchType starts non-null, and StoreCode
 * defaults to "1000".
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportRequest {
    public String StartDate = "";
    public String  EndDate = "";
    public String  MerchantKey = "";
    public String  Password = "";
    public String  StoreCode = "1000";
    public String UserName = "";
    public String SearchType;
}
