/*
 * Builds the purchase order report: six columns ending with ETA, a set that maps five
 * single-letter status codes to labels, and a per-store grouping when the group id is "%". It
 * follows the receiving report except for the extra statuses and the ETA column.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;
import java.util.HashMap;

public class MobileReportPurchaseOrderResponse extends RootValue<MobileReportPurchaseOrderViewModel> {
    public ArrayList<MobileReportPurchaseOrderViewModel> Datas;

    public MobileReportPurchaseOrderResponse(){
        titleList = new String[]{"PO#","Status","Supplier","Cost","Qty.","ETA"};
        varList = new String[] { "PONumber","StatusView", "CustomerName","Amount","ItemQty", "ETA"};
        dataTypeList = new DataType[]{DataType.NONE,DataType.NONE,DataType.NONE, DataType.MONEY, DataType.QTY, DataType.NONE};
        weightList = new int[] {80,120, 120, 130,90,130};
        alignList = new Align[]{Align.LEFT,Align.CENTER,Align.LEFT, Align.RIHGT, Align.RIHGT,Align.CENTER};

        functionName = "GetPurchaseOrder";
        leftMenuName ="Purchase Order  ";
    }
    public void set(String groupid) {
        if(Datas!=null){
            for(MobileReportPurchaseOrderViewModel list:Datas){
                String statusView = "";
                try {
                    // O, A, P, C and T map to Edit, Approved, Partial Received, All Received and
                    // Force Close; other codes give an empty label. A null Status leaves
                    // StatusView untouched, because the exception is swallowed.
                    if(list.Status.equals("O"))
                        statusView = "Edit";
                    else if(list.Status.equals("A"))
                        statusView = "Approved";
                    else if(list.Status.equals("P"))
                        statusView = "Partial Received";
                    else if(list.Status.equals("C"))
                        statusView = "All Received";
                    else if(list.Status.equals("T"))
                        statusView = "Force Close";
                    list.StatusView = statusView;
                } catch (Exception e){}
            }
        }
        // groupid must be non-null. Each record goes to its store's list in Datas order and then
        // has StoreName blanked, which data also shows because the objects are shared.
        if(groupid.equals("%") && Datas!=null){
            dataGroup = new HashMap<String, ArrayList<MobileReportPurchaseOrderViewModel>>();

            for(int i=0; i<Datas.size(); i++){
                MobileReportPurchaseOrderViewModel item = Datas.get(i);
                if(dataGroup.get(item.StoreName)==null)
                    dataGroup.put(item.StoreName, new ArrayList<MobileReportPurchaseOrderViewModel>());
                ArrayList<MobileReportPurchaseOrderViewModel> listdata = dataGroup.get(item.StoreName);
                item.StoreName = "";
                listdata.add(item);
            }
        }
        data = Datas;
    }
}
