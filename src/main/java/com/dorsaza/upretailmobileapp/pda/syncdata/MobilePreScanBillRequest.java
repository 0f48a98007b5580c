/*
 * Request sending one pre-scan bill with its detail lines, plus login fields.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobilePreScanBillRequest {
    public String MerchantKey;
    public String Password;
    public String UserName;
    public PreScanBillViewModel PreScanBill;
}
