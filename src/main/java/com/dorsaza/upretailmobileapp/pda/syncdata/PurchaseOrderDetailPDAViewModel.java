/*
 * One purchase order line with item, vendor item and parent item data, unit, quantities, price,
 * tax and amounts, and a link to a bill line.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class PurchaseOrderDetailPDAViewModel {
    public String HDATE;
    public String HNO;
    public String LastHDATE;
    public String INO;
    public String Item_CODE;
    public String Barcode;
    public String ItemName;
    public String VendorItemCode;
    public String VendorItemName;
    public String ParentsItemType;
    public String ParentsItemTypeName;
    public String ParentsItemName;
    public String ParentsItemCode;
    public String ParentsItemBarCode;
    public String ParentsItemStandard;
    public String ItemType;
    public String Standard;
    public String InUnit;

    /**
     * Quantities, prices and amounts are Strings and need parsing before arithmetic.
     */
    public String OrderQuantity;
    public String InQty;
    public String Price;
    public String Tax;
    public String Amount;
    public String CurrencyAmt;
    public String TaxSalesH_CODE;
    public String TotalAmt;

    public String OutPrice;
    public String Note;
    public String Store_CODE;
    public String DESC1 ;
    public String DESC2;
    public String Rate;
    public String DESC3;
    public String SerialMultiSection;

    public String UnitName;
    public String UnitCodeName;
    public String Status;
    /**
     * BillStore_CODE, BillHDATE, BillHNO and BillINO together point to a bill line, mirroring this
     * line's own store, date, number and INO keys.
     */
    public String BillStore_CODE;
    public String BillHDATE;
    public String BillHNO;
    public String BillINO;
}
