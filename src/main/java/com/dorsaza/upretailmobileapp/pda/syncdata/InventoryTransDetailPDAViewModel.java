/*
 * One detail line of an inventory transaction, keyed by date, number and sequence, naming the
 * item, its source and target store and warehouse, and its quantities.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class InventoryTransDetailPDAViewModel {

    public String SNO;
    public String HDATE;
    public String HNO;
    public String IOType;
    public String Item_CODE;
    public String Barcode;
    public String BillSection;
    public String ApplyQty;

    public String ItemName;
    public String Cost;
    public String Store_CODE;
    public String Warehouse_CODE;
    public String AfterStore_CODE;
    public String AfterWarehouse_CODE;

    /**
     * Every quantity and check value here is a String, so callers must parse it before doing
     * arithmetic.
     */
    public String CheckInventory;
    public String CommittedQty;
    public String OnHandQty;
    public String QtyCheck;
    public String SystemInventory;
    public String Note;
    public String State;
}
