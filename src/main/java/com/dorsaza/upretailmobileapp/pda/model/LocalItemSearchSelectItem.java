package com.dorsaza.upretailmobileapp.pda.model;

/**
 * <p/>
 * Description: Local Item Selected List
 */

public class LocalItemSearchSelectItem {
    /**
     * Quantities are held as text, so summing or comparing them needs parsing first.
     */
    public String SoldQty1Month; // sales of one month
    public String SoldQty3Month; // sales of three month
    public String SoldQty6Month; // sales of six month
    public String SoldQty12Month; // sales of tweleve month
    public String OrderQty; // order quantity
    public String InventoryQty; // inventory quantity
    public String name;
}
