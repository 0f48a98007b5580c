/*
 * Describes a five-column return-item table, with one column per index across titleList, varList,
 * dataTypeList, weightList and alignList, and hands Datas through unchanged as data.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportReturnItemListResponse extends RootValue<MobileReportReturnItemListViewModel> {
    public MobileReportReturnItemListResponse() {
        this.titleList = new String[]{"Order", "Item", "Sold", "Amount", "Price Share" };
        this.varList = new String[]{"Rank", "ItemName", "Quantity", "Amount", "AmountShare"};
        this.dataTypeList = new DataType[]{DataType.QTY, DataType.NONE,DataType.QTY,DataType.MONEY, DataType.PERCENT };
        this.weightList = new int[]{65, 190, 80, 95, 75 };
        this.alignList = new Align[]{Align.CENTER, Align.LEFT, Align.RIHGT, Align.RIHGT, Align.RIHGT};
        this.functionName = "GetReturnItemList";
        this.leftMenuName = "Return Item List";
    }
    public ArrayList<MobileReportReturnItemListViewModel> Datas;
    /**
     * groupColumn is ignored here, so dataGroup is never built and no row is altered.
     */
    public void set(String groupColumn) {
        data = Datas;
    }
}
