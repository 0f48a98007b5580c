/*
 * One clock-in/out row: raw timestamps as strings, BreakTime and StandardWorkingTime as whole
 * minutes, and View strings that the response's set fills in for display.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportEmployeeClockInOutViewModel {
    public String StoreName;
    public String Employee_CODE;
    public String Employee_Name;
    public String WorkingStartTime;
    public String WorkingEndTime;
    public int BreakTime;
    public String BreakTimeView;
    public int StandardWorkingTime;
    public String StandardWorkingTimeView;
    public String WorkingStartTimeView;
    public String WorkingEndTimeView;
    public String HDATE;
    public String BillSerialNo;
}
