/*
 * Builds the table layout and row data for a discount-reason report. Column titles, view-model
 * field names, display types, width weights and alignments sit in parallel arrays indexed by
 * column. set must run after Datas is filled: it derives DiscountSectionView and a 12-hour time
 * string for each row. When groupColumn is "%" it then buckets the rows by store name into
 * dataGroup. Finally it publishes Datas as the inherited data list, so the grouped lists and data
 * hold the same row objects.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileReportReasonDiscountResponse extends RootValue<MobileReportReasonDiscountViewModel> {
    public MobileReportReasonDiscountResponse() {
        // The six arrays must keep the same length and order, since entry i of each describes the
        // same column; for example, column 3 shows DiscountAmount as MONEY, with weight 75,
        // aligned RIHGT.
        this.titleList = new String[]{"Store", "Employee", "Time", "D/C Amt.", "Reason", "Type"};
        this.varList = new String[]{"StoreName", "EmployeeName", "Reg_Date_View", "DiscountAmount", "ReasonName", "DiscountSectionView"};
        this.dataTypeList = new DataType[]{DataType.MARQUEE_TEXT, DataType.MARQUEE_TEXT, DataType.NONE, DataType.MONEY, DataType.MARQUEE_TEXT, DataType.NONE};
        this.weightList = new int[]{75, 100, 100, 75, 120, 75};
        this.alignList = new Align[]{Align.LEFT, Align.LEFT, Align.CENTER, Align.RIHGT, Align.LEFT, Align.CENTER};
        this.functionName = "GetReasonDiscount";
        this.leftMenuName = "Reason for D/C List";
    }
    public ArrayList<MobileReportReasonDiscountViewModel> Datas;
    public void set(String groupColumn) {
        if(Datas != null) {
            for (MobileReportReasonDiscountViewModel m : Datas) {
                // A null DiscountSection throws inside this try and is swallowed, which leaves
                // that row's DiscountSectionView as it was.
                try {
                    String discountSectionView = "";
                    // Any code other than "0" or "1" gives an empty label.
                    if (m.DiscountSection.equals("0")) discountSectionView = "%DC";
                    else if (m.DiscountSection.equals("1")) discountSectionView = "Fixed";
                    m.DiscountSectionView = discountSectionView;
                }
                catch (Exception ex) {
                }

                SimpleDateFormat format7 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat format8 = new SimpleDateFormat("hh:mm a");
                try {
                    // A Reg_Date whose time part is 14:05:00 becomes "02:05 PM" in an English
                    // locale; a null or differently shaped Reg_Date prints a stack trace and
                    // leaves Reg_Date_View unchanged.
                    m.Reg_Date_View = format8.format(format7.parse(m.Reg_Date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // groupColumn must not be null, or this throws; for any other value, dataGroup keeps
        // whatever it held before.
        if(groupColumn.equals("%")){
            // group rows by store; the store name is cleared in each grouped row
            this.dataGroup = new HashMap<>();
            for (int i = 0; Datas != null && i < Datas.size(); i++) {
                MobileReportReasonDiscountViewModel item = Datas.get(i);

                // Rows with the same StoreName go into one list in their Datas order, and a null
                // StoreName is a valid HashMap key that forms its own group.
                if (this.dataGroup.get(item.StoreName) == null) {
                    this.dataGroup.put(item.StoreName, new ArrayList<MobileReportReasonDiscountViewModel>());
                }
                ArrayList<MobileReportReasonDiscountViewModel> arr = this.dataGroup.get(item.StoreName);
                // The key is read before the name is cleared, so each group keeps the original
                // store name. Because the rows are shared with Datas, data also shows blank store
                // names afterwards, and a second set("%") call would put every row under "".
                item.StoreName = "";
                arr.add(item);

            }
        }
        data = Datas;
    }
}
