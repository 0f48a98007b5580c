/*
 * One cashier-out record for a POS. set derives ProcessTypeView from ProcessType and EndTimeView
 * from EndTime; the shown code does not read fields such as HDATE, BatchNumber and INO.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportWorkChangeViewModel {
    public String Store_CODE;
    public String StoreName;
    public String HDATE;
    public String FORMATHDATE;
    public String POS_CODE;
    public String POSNAME;
    public String StartTime;
    public String EndTime;
    public String EndTimeView;
    public String BatchNumber;
    public double SystemAmount;
    public double CasherCashTotal;
    public double DiffAmount;
    public String Reg_EmployeeName;
    public String ProcessType;
    public String ProcessTypeView;
    public String SaveEmployeeName;
    public int INO;
}
