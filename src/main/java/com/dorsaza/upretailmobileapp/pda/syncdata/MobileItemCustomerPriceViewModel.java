/*
 * Price row for one item, store and customer, with price and order quantity as doubles and a basic
 * vendor section.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemCustomerPriceViewModel {
    public String Item_CODE;

    public String Store_CODE;
    public String Customer_CODE;
    public String CustomerName;
    public double Price;
    public double OrderQuantity;
    public String BasicVendorSection;
}
