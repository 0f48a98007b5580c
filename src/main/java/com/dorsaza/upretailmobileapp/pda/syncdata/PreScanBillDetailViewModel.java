/*
 * One line of a pre-scan bill giving date, number, sequence, row state, store, item, barcode, name
 * and quantity as strings.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class PreScanBillDetailViewModel {
    public String HDATE;
    public String HNO;
    public String SNO;
    public String PDARowState;
    public String Store_CODE;
    public String Item_CODE;
    public String Barcode;
    public String ItemName;
    public String Quantity;
}
