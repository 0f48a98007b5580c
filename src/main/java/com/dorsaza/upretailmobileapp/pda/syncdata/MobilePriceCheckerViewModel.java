/*
 * Price and promotion row for one barcode, giving type, period, times, must-buy rule, prices, sale
 * quantity, four location slots and a combined location text, all as strings.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobilePriceCheckerViewModel implements Cloneable {
    public String PriceType;
    public String PromotionType;
    public String ApplyStartDate;
    public String ApplyFinishDate;

    public String ApplyPeriod;
    public String ItemTypeName;
    public String Barcode;
    public String Description;

    public String MustBuy;
    public String Price;
    public String ApplyPrice;
    public String SaleQuantity;

    public String DCAfterPrice;
    public String BeginTime;
    public String EndTime;
    public String PromotionName;

    public String UseTimeSale;
    public String Location1;
    public String Location2;
    public String Location3;
    public String Location4;

    /**
     * Separate from Location1 to Location4; nothing in this class derives it from them.
     */
    public String LocationString;

    /**
     * Shallow copy through Object.clone; all fields are Strings, so the copy is independent. The
     * null branch is never taken because Cloneable is implemented.
     */
    @Override
    public Object clone() {
        try {
            return (MobilePriceCheckerViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
