/*
 * One issued voucher. set derives VoucherNameView from VoucherType and GiftCardType and
 * LastDateView from LastDate; the table shows StoreName, LastEmployeeName, LastDateView,
 * IssueAmount and VoucherNameView.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportVoucherViewModel {
    public String Voucher_CODE;
    public String StoreName;
    public double IssueAmount;
    public double AddAmount;
    public double UseAmount;
    public String VoucherType;
    public String GiftCardType;
    public double BalanceAmount;
    public String Status;
    public String IssueDate;
    public String ExpiryDate;
    public String FirstEmployeeName;
    public String LastEmployeeName;
    public String LastDate;
    public String LastDateView;
    public String Memo;
    public String VoucherNameView;
}
