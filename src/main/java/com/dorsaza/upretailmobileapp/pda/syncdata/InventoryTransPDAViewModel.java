/*
 * Header of an inventory transaction with store and warehouse codes before and after, a reason
 * code, a total quantity and registration data.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class InventoryTransPDAViewModel {

    public String HDATE;
    public String HNO;
    public String InventoryMode;
    public String State;
    public String Store_CODE;
    public String Warehouse_CODE;
    public String AfterStore_CODE;
    public String AfterWarehouse_CODE;
    public String ReasonCode;
    public String TotalQty;

    public String BillSection;
    public String BarcodePrint;

    public String Reg_Date;
    public String Reg_Employee;
    public String Note;
    public String StoreName;
    public String HIDE;
    /**
     * Holds the detail lines for this header; it stays null until a list is assigned, since this
     * class never creates one.
     */
    public ArrayList<InventoryTransDetailPDAViewModel> InventoryTransDetailList;
}
