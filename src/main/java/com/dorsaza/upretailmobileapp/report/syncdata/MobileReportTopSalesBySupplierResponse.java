/*
 * Describes a five-column top-sales-by-supplier table and hands Datas through unchanged as data,
 * with no grouping and no changes to rows.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportTopSalesBySupplierResponse extends RootValue<MobileReportTopSalesBySupplierViewModel> {
    public MobileReportTopSalesBySupplierResponse() {
        this.titleList = new String[]{"Order", "Supplier", "Sold", "Amount", "Price Share"};
        // The Order column reads RowNumber2 rather than RowNumber, and the Supplier column reads
        // CustomerName; each name refers to a field of MobileReportTopSalesBySupplierViewModel.
        this.varList = new String[]{"RowNumber2", "CustomerName", "Quantity", "SalesAmount", "AmountShare"};
        this.dataTypeList = new DataType[]{DataType.QTY, DataType.NONE, DataType.QTY, DataType.MONEY, DataType.PERCENT};
        this.weightList = new int[]{65, 190, 80, 95, 75};
        this.alignList = new Align[]{Align.CENTER, Align.LEFT, Align.RIHGT, Align.RIHGT, Align.RIHGT};
        this.functionName = "GetTopSalesBySupplier";
        this.leftMenuName = "Top Sales By Supplier";
    }

    public ArrayList<MobileReportTopSalesBySupplierViewModel> Datas;
    public void set(String groupColumn) {
        data = Datas;
    }
}
