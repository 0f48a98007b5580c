/*
 * One receiving document with amount, store, warehouse and supplier fields; Status holds a raw
 * code and StatusView the label that the response's set derives from it.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportPurchaseBillViewModel {
    public String FORMAT_HDATE;
    public String HNO;
    public String StoreName;
    public String Customer_CODE;
    public String CustomerName;
    public String Note;
    public String EmployeeName;
    public double Amount;
    public double TotalAmount;
    public double Tax;
    public double ItemQty;
    public String HDATE;
    public double CurrencyAmt;
    public String Status;
    public double ShipCost;
    public String Store_CODE;
    public String WarehouseName;
    public String Warehouse_CODE;
    public String Reg_Date;
    public String PONumber;
    public String Reg_Employee;
    public String StatusView;
}
