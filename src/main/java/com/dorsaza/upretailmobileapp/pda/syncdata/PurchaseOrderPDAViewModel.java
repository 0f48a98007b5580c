/*
 * Purchase order header with store, customer, status, employee, money totals, item counts, dates
 * in raw and formatted form, currency data and a backorder flag.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class PurchaseOrderPDAViewModel {
    public String HDATE;
    /**
     * FORMAT_HDATE and FORMATE_PurchaseDate are separate strings beside HDATE and PurchaseDate;
     * nothing here keeps each pair in sync.
     */
    public String FORMAT_HDATE;
    public String HNO;
    public String Store_CODE;
    public String Customer_CODE;
    public String StoreName;
    public String CustomerName;
    public String Note;
    public String Status;
    public String StatusName;
    public String EmployeeName;
    public String ShipCost;
    public String TotalAmount;
    public String tOrderQty;
    public String Amount;
    public String FORMATE_PurchaseDate;
    public String PONumber;
    public String CurrencyUnit;
    public String CurrencyAmt;
    public String ApplyCurrencyRate;
    public String Reg_Date;
    public String Reg_Employee;

    public String ItemName;
    public String ItemDescription;
    public String ApplyItemQty;
    public String PurchaseDate;
    public String ItemCount;
    public String ItemQty;
    public String TotalItemQty;
    public String HIDE;

    public String Tax;
    /**
     * The boolean BackOrder and the string BackOrderToString are set independently, so a change to
     * one does not update the other.
     */
    public boolean BackOrder;
    public String BackOrderToString;
    /**
     * Detail lines for the order; null until a list is assigned.
     */
    public ArrayList<PurchaseOrderDetailPDAViewModel> PurchaseOrderDetailList;
}
