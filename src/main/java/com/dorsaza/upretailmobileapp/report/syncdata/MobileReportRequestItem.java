/*
 * Parameters for an item query; ItemCode defaults to "%" and the other fields to empty strings.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportRequestItem {
    public String  MerchantKey = "";
    public String UserName = "";
    public String Password = "";
    public String ItemCode = "%";
}
