/*
 * Holds a single adjustment record rather than a list. The constructor lays out five columns over
 * its fields, and set derives the record's CurrentQty.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileReportInventoryAdjustResponse extends RootValue<MobileReportInventoryAdjustViewModel>{
    public MobileReportInventoryAdjustViewModel Datas;

    public MobileReportInventoryAdjustResponse(){
        titleList = new String[]{"Barcode", "Description","On Hand", "CurrentQty","NewQty"};
        varList = new String[] { "Barcode", "ItemName","InventoryQty", "CurrentQty","NewQty"};
        weightList = new int[] {200, 100, 70,65,65};
        dataTypeList = new DataType[]{DataType.TEXT, DataType.TEXT, DataType.QTY, DataType.QTY, DataType.QTY};
        alignList = new Align[]{Align.LEFT, Align.LEFT,Align.RIHGT,Align.RIHGT,Align.RIHGT};
        functionName = "GetInventoryAdjustList";
        leftMenuName = "";
    }
    /**
     * CurrentQty = InventoryQty + NewQty, so 10 on hand with NewQty -3 gives 7; a null Datas is
     * skipped.
     */
    public void set(String groupid) {
        if(Datas!=null){
            Datas.CurrentQty = Datas.InventoryQty+Datas.NewQty;
        }
    }
}
