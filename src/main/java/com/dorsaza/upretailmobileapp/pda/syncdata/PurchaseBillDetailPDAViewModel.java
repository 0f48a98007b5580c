/*
 * One line of a purchase bill, linking an item to its purchase order line through POINO, with
 * price, amount, tax and ordered, returned, received and in quantities.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class PurchaseBillDetailPDAViewModel {
    public String HDATE;
    public String HNO;
    public String INO;

    public String Item_CODE;
    public String Barcode;
    public String ItemName;
    public String CustomerName;

    public String Price;
    public String Amount;
    public String Tax;
    public String OutPrice;

    public String POINO;
    public String OrdQty;
    public String RTDQty;
    public String Status;
    /**
     * Like the other quantity and money fields here, this is a String and must be parsed before
     * any calculation.
     */
    public String RcvQty ;
    public String Rate;

    public String PDARowState;

    public String Store_CODE;
    public String Warehouse_CODE;
    public String InQty;

    public String TaxSalesH_CODE;
    public String Note;
}
