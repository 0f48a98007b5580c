/*
 * Filter-list request with default credentials and StoreCode "1000", plus six flags, one per
 * MobileFilterResponse list, all false unless set.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportFilterRequest {
    public String MerchantKey="";
    public String UserName="";
    public String Password="";
    public String StoreCode="1000";
    public boolean IsWarehouse;
    public boolean IsVendor;
    public boolean IsItemGroup;
    public boolean IsBrand;
    public boolean IsDepartment;
    public boolean IsLargeCategory;
}
