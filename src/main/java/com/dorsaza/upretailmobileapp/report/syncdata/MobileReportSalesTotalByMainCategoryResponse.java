/*
 * Describes a four-column sales-by-main-category table built on LargeCategoryName, Quantity,
 * NetSales and AmountShare, and hands Datas through unchanged as data without grouping.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportSalesTotalByMainCategoryResponse extends RootValue<MobileReportSalesTotalByMainCategoryViewModel> {
    public MobileReportSalesTotalByMainCategoryResponse() {
        // The Trans. column reads the Quantity field, and the % column reads AmountShare,
        // formatted as PERCENT.
        this.titleList = new String[]{"Name", "Trans.", "Revenue", "%"};
        this.varList = new String[]{"LargeCategoryName", "Quantity", "NetSales", "AmountShare"};
        this.dataTypeList = new DataType[]{DataType.NONE, DataType.QTY, DataType.MONEY, DataType.PERCENT};
        this.weightList = new int[]{235, 80, 100, 75};
        this.alignList = new Align[]{Align.LEFT, Align.RIHGT, Align.RIHGT, Align.RIHGT};
        this.functionName = "GetSalesTotalByMainCategory";
        this.leftMenuName = "Top Sales by Main Category / Top Sales by User Def. Group";
    }
    public ArrayList<MobileReportSalesTotalByMainCategoryViewModel> Datas;
    /**
     * groupColumn is unused, so dataGroup stays unset.
     */
    public void set(String groupColumn) {
        data = Datas;
    }
}
