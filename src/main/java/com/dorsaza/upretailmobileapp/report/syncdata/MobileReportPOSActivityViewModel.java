package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportPOSActivityViewModel {
    public String StoreName;
    public String POSName;
    public String HDATE;
    public String Reg_Date;
    public String Reg_Date_View;
    public String Reg_EmployeeName;
    public String ItemName;
    /**
     * String codes "1" to "4", which set() in the response maps to ProcessTypeStr.
     */
    public String ProcessType;
    public String ProcessTypeStr;
    public double OriginalPrice;
    public double OriginalQuantity;
    public double ModifyPrice;
    public double ModifyQuantity;
}
