/*
 * Request sending one purchase bill with its detail lines, plus login fields.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobilePurchaseBillRequest {
    public String MerchantKey;
    public String Password;
    public String UserName;
    public PurchaseBillPDAViewModel PurchaseBill;
}
