/*
 * Stock of one item in one store and warehouse, with available and inventory quantities as
 * doubles.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemInfoInventoryViewModel {
    public String Item_CODE;
    public String Store_CODE;
    public String StoreName;
    public String Warehouse_CODE;
    public String WareHouseName;
    public double AvailableQty;
    public double InventoryQty;
}
