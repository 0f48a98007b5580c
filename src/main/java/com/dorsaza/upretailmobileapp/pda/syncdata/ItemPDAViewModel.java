/*
 * Item row for style listings, giving codes, barcode, colour and size dimensions, stock, order
 * quantity and sold quantities over four periods, all as strings.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class ItemPDAViewModel implements Cloneable {
    public String Item_CODE;
    public String Barcode;
    public String InPrice;

    public String ItemType;
    public String DimensionName1;
    public String DimensionName2;

    public String ColorFlavor;
    public String ItemSize;

    public String ItemName;

    public String InventoryQty;

    public String ParentsItemCode;
    public String ParentsItemSection;
    public String OrderQty;

    public String SoldQty1Month;
    public String SoldQty3Month;
    public String SoldQty6Month;
    public String SoldQty12Month;


    /**
     * Object.clone copies each field, and every field is an immutable String, so the copy can be
     * edited without affecting the original. The catch branch is never reached because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return (ItemPDAViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
