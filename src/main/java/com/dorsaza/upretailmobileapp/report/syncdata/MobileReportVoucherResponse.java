/*
 * Builds a five-column report of issued vouchers whose titles, field names, types, weights and
 * alignments line up by index. set must run once Datas is filled: it derives a VoucherNameView
 * label and a 12-hour LastDateView for each row. When groupColumn is "%" it then buckets rows by
 * StoreName into dataGroup and blanks each row's StoreName. Finally it exposes Datas as data, so
 * the grouped lists and data share the same row objects.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileReportVoucherResponse extends RootValue<MobileReportVoucherViewModel> {
    public MobileReportVoucherResponse() {
        this.titleList = new String[]{"Store", "Employee", "Time", "Issued", "Type"};
        this.varList = new String[]{"StoreName", "LastEmployeeName", "LastDateView", "IssueAmount", "VoucherNameView"};
        this.dataTypeList = new DataType[]{DataType.NONE, DataType.NONE, DataType.NONE, DataType.MONEY, DataType.NONE};
        this.weightList = new int[]{95, 100, 70, 75, 85};
        this.alignList = new Align[]{Align.LEFT, Align.LEFT, Align.CENTER, Align.RIHGT, Align.CENTER};
        this.functionName = "GetVoucherList";
        this.leftMenuName = "Issued Gift Card / Return Voucher";
    }
    public ArrayList<MobileReportVoucherViewModel> Datas;
    public void set(String groupColumn) {

        if(Datas != null) {
            for (MobileReportVoucherViewModel m : Datas) {
                try {
                    String voucherNameView = "";
                    // Only VoucherType "G" gets a label, chosen by GiftCardType "A" through "D";
                    // any other type or code leaves the label empty. A null VoucherType, or a null
                    // GiftCardType on a "G" row, throws into the empty catch, so VoucherNameView
                    // stays as it was.
                    if(m.VoucherType.equals("G")){
                        if(m.GiftCardType.equals("A")) voucherNameView = "Rechargeable Voucher";
                        else if(m.GiftCardType.equals("B")) voucherNameView = "Return Voucher";
                        else if(m.GiftCardType.equals("C")) voucherNameView = "Collection Voucher";
                        else if(m.GiftCardType.equals("D")) voucherNameView = "Coupon/Voucher";
                    }
                    m.VoucherNameView = voucherNameView;
                }
                catch (Exception ex) {
                }
                try {
                    if(!m.Status.equals("0") && !m.Status.equals("1") && !m.Status.equals("2")) {
                        m.Status.equals("9");
                    }
                }
                catch (Exception ex) {
                }
                SimpleDateFormat format7 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat format8 = new SimpleDateFormat("hh:mm a");
                try {
                    // A LastDate whose time part is 09:30:00 becomes "09:30 AM" in an English
                    // locale; a null or differently shaped LastDate prints a stack trace and
                    // leaves LastDateView unchanged.
                    m.LastDateView = format8.format(format7.parse(m.LastDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // groupColumn must not be null. Each row's StoreName is read as the key before it is
        // cleared, so the original store becomes the group, and rows keep their Datas order within
        // it.
        if(groupColumn.equals("%")){
            // group rows by store; the store name is cleared in each grouped row
            this.dataGroup = new HashMap<>();
            for (int i = 0; Datas != null && i < Datas.size(); i++) {
                MobileReportVoucherViewModel item = Datas.get(i);

                if (this.dataGroup.get(item.StoreName) == null) {
                    this.dataGroup.put(item.StoreName, new ArrayList<MobileReportVoucherViewModel>());
                }
                ArrayList<MobileReportVoucherViewModel> arr = this.dataGroup.get(item.StoreName);
                item.StoreName = "";
                arr.add(item);

            }
        }
        data = Datas;
    }
}
