/*
 * Per-store sales for one item in each of four weeks, held as doubles.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemInfo4WeekSalesViewModel {
    public String Item_CODE;
    public String Store_CODE;
    public String StoreName;
    public double SoldQty1Week;
    public double SoldQty2Week;
    public double SoldQty3Week;
    public double SoldQty4Week;
}
