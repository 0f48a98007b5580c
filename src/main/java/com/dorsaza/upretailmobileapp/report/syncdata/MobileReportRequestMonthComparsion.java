/*
 * Parameters for comparing two months, MonthA and MonthB; StoreCode defaults to "%", SearchField
 * to 0, and the other strings to empty.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportRequestMonthComparsion {
    public String  MerchantKey = "";
    public String UserName = "";
    public String Password = "";
    public String StoreCode = "%";
    public String MonthA = "";
    public String MonthB = "";
    public int SearchField = 0;
    public String SearchText = "";
}
