/*
 * Describes the same four-column layout as the main-category report, but the Name column reads
 * ItemGroupName; Datas is handed through unchanged as data.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportSalesTotalByUserGroupResponse extends RootValue<MobileReportSalesTotalByUserGroupViewModel> {
    public MobileReportSalesTotalByUserGroupResponse() {
        this.titleList = new String[]{"Name", "Trans.", "Revenue", "%"};
        // Only the first field name differs from the main-category layout; widths, types and
        // alignments match it column for column.
        this.varList = new String[]{"ItemGroupName", "Quantity", "NetSales", "AmountShare"};
        this.dataTypeList = new DataType[]{DataType.NONE, DataType.QTY, DataType.MONEY, DataType.PERCENT};
        this.weightList = new int[]{235, 80, 100, 75};
        this.alignList = new Align[]{Align.LEFT, Align.RIHGT, Align.RIHGT, Align.RIHGT};
        this.functionName = "GetSalesTotalByMainCategory";
        this.leftMenuName = "Top Sales by Main Category / Top Sales by User Def. Group";
    }
    public ArrayList<MobileReportSalesTotalByUserGroupViewModel> Datas;
    public void set(String groupColumn) {
        // No grouping happens here, and groupColumn is unused.
        data = Datas;
    }
}
