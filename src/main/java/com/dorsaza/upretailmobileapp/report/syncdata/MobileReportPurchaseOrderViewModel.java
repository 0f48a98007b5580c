/*
 * One purchase order with header, currency, supplier and delivery fields. Status holds a
 * single-letter code and StatusView the label derived by the response's set, while ETA is shown as
 * text exactly as stored.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportPurchaseOrderViewModel {
    public String HNO;
    public String StoreName;
    public String PONumber;
    public String HDATE;
    public String FORMAT_HDATE;
    public String Customer_CODE;
    public String CustomerName;
    public String Note;
    public String EmployeeName;
    public String Status;
    public double Amount;
    public double TotalAmount;
    public double Tax;
    public double ItemQty;
    public double CurrencyAmt;
    public String CurrencyUnit;
    public String ApplyCurrencyRate;
    public String Reg_Employee;
    public double ShipCost;
    public String Store_CODE;
    public String Reg_Date;
    public String ETA;
    public String PurchaseDate;
    public String StatusView;
    public boolean BackOrder;
    public String HIDE;
}
