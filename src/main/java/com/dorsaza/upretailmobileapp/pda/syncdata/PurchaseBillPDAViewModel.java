/*
 * Purchase bill header with store, warehouse and customer, the linked PO number and status, money
 * totals, currency data, row state and registration data.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class PurchaseBillPDAViewModel {
    public String HDATE;
    public String HNO;
    public String Store_CODE;
    public String Warehouse_CODE;
    public String Customer_CODE;
    public String CustomerName;
    public String Note;
    public String Status;

    public String PONumber;
    public String POStatus;

    /**
     * Amount, tax, shipping, total and currency values are all Strings, so any sum must parse them
     * first.
     */
    public String Amount;
    public String Tax;
    public String ShipCost;
    public String TotalAmount;
    public String IsRefund;

    public String CurrencyUnit;
    public String CurrencyAmt;
    public String ApplyCurrencyRate;

    public String PDARowState;

    public String Reg_Date;
    public String Reg_Employee;
    public String HIDE;

    /**
     * Detail lines for the bill; null until a list is assigned.
     */
    public ArrayList<PurchaseBillDetailPDAViewModel> PurchaseBillDetailList;
}
