/*
 * Sets up the physical inventory report as five index-matched column arrays over
 * MobileReportInventoryViewModel fields. Only the On Hand column gets a smaller header text size;
 * set passes Datas straight through as data.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportInventoryResponse extends RootValue<MobileReportInventoryViewModel> {
    public ArrayList<MobileReportInventoryViewModel> Datas;

    public MobileReportInventoryResponse(){
        titleList = new String[]{"Description", "Barcode", "Style","On Hand", "Avail."};
        varList = new String[] { "ItemName", "Barcode","Standard", "InventoryQty", "UseableQty"};
        weightList = new int[] {130, 140, 100, 65, 65};
        dataTypeList = new DataType[]{DataType.TEXT, DataType.TEXT, DataType.TEXT, DataType.QTY, DataType.QTY};
        alignList = new Align[]{Align.LEFT, Align.LEFT,Align.LEFT, Align.RIHGT,Align.RIHGT};
        // Entry order matches titleList, so index 3 makes "On Hand" SMALL.
        headerTextSizeList = new TextSize[]{TextSize.NORMAL, TextSize.NORMAL,TextSize.NORMAL, TextSize.SMALL,TextSize.NORMAL};
        functionName = "GetInventoryList";
        leftMenuName ="Physical Inventory";
    }
    public void set(String input) {
        data = Datas;
    }
}
