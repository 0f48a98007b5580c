/*
 * Configures the best-seller report. The constructor fills five parallel column arrays, matched by
 * index to MobileReportBestSellItemsViewModel fields. It also sets two sort choices over SaleAmt
 * and SaleQty as doubles, RowNumber as an integer rank column, and a month range; set only passes
 * Datas on as data.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportBestSellItemsResponse extends RootValue<MobileReportBestSellItemsViewModel>{
    public ArrayList<MobileReportBestSellItemsViewModel> Datas;

    public MobileReportBestSellItemsResponse(){
        titleList = new String[]{"Order","Item","Sold","Amount","Price Share"};
        varList = new String[] { "RowNumber","ItemName","SaleQty", "SaleAmt", "AmountShare"};
        weightList = new int[] {65, 190, 80, 95,75};
        dataTypeList = new DataType[]{DataType.QTY,DataType.MARQUEE_TEXT, DataType.QTY, DataType.MONEY, DataType.PERCENT};
        alignList = new Align[]{Align.CENTER,Align.LEFT, Align.RIHGT, Align.RIHGT, Align.RIHGT};
        functionName = "GetBestSellItems";
        leftMenuName ="Best Seller";
        sortTitle = new String[] { "Amount", "Sold" };
        sortValue = new String[] { "SaleAmt", "SaleQty" };
        sortType = new VarType[] { VarType.DOUBLE, VarType.DOUBLE};
        rankColumn = "RowNumber";
        rankVarType = VarType.INTEGER;
        range = Range.MONTH;
    }
    /**
     * The argument is ignored; Datas is handed over as it is, null included.
     */
    public void set(String input) {
        data = Datas;
    }
}
