/*
 * Full item detail record: prices and stock, order and backorder quantities as doubles, last
 * order, receipt and sale details as strings, three category levels, parent item codes, and a
 * picture held on the device. Clone returns a field-by-field copy for lists that need an
 * independent row.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import android.graphics.Bitmap;

public class MobileItemInfoViewModel implements Cloneable{

    public String Item_CODE;
    public String Barcode;
    public String ManufactureName;
    public double InPrice;
    public double OutPrice;
    public String CreateDate;
    public double ReorderQty;
    public String IsDoNotOrderItem;

    public String Standard;
    public String Color;

    public String Brand;

    public String ItemType;
    public String ItemTypeName;
    public String ItemName;
    public String ItemSize;

    public String InventoryStateName;


    public double InventoryQty;
    public double AvailableQty;
    public double OrderQty;
    public double BeforeReceiveQty;
    public double BackOrderQty;
    public double InventoryMonth00;

    public String LastOrderDate;

    public String LastReceivedDate;
    public String LastReceivedSupplier;
    public String LastReceivedCost;

    public String LastSoldDate;


    public String LargeCategory;
    public String MiddleCategory;
    public String SmallCategory;

    public double CustomerQty;

    // for BitMap
    public transient Bitmap picture;
    public transient boolean isLoadPicture = false;

    public String ParentsItemCode;
    public String ParentsItemSection;

    /**
     * Shallow copy: the clone shares the same Bitmap object as the original, so changing or
     * recycling it affects both. The null return is never reached because Cloneable is
     * implemented.
     */
    @Override
    public Object clone() {
        try {
            return (MobileItemInfoViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
