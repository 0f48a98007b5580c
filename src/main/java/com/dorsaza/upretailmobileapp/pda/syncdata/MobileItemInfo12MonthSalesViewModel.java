/*
 * Per-store sales for one item over one, three, six and twelve months, held as doubles.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemInfo12MonthSalesViewModel {
    public String Item_CODE;
    public String Store_CODE;
    public String StoreName;
    public double SoldQty1Month;
    public double SoldQty3Month;
    public double SoldQty6Month;
    public double SoldQty12Month;
}
