/*
 * One row of the discount-reason report. set fills DiscountSectionView from DiscountSection and
 * Reg_Date_View from Reg_Date; the shown code does not touch the other fields.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportReasonDiscountViewModel {
    public String Store_CODE;
    public String StoreName;
    public String BillNumber;
    public String EmployeeName ;
    public String DiscountSectionView;
    public String Reg_Date;
    public String Reg_Date_View;
    public String Reg_Employee;
    public String DiscountSection;
    public double DiscountAmount;
    public String ReasonName ;
    public String ReasonCode;
}
