/*
 * Builds the receiving report over MobileReportPurchaseBillViewModel with six columns. set turns
 * status codes into labels in StatusView and, for group id "%", groups the same rows by store.
 * Only the Cost and Qty. columns carry money and quantity types.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;
import java.util.HashMap;

public class MobileReportPurchaseBillResponse extends RootValue<MobileReportPurchaseBillViewModel>{
    public ArrayList<MobileReportPurchaseBillViewModel> Datas;

    public MobileReportPurchaseBillResponse(){
        titleList = new String[]{"PO#","Status","Supplier","Cost","Qty.","Received By"};
        varList = new String[] { "PONumber","StatusView", "CustomerName","Amount","ItemQty", "EmployeeName"};
        dataTypeList = new DataType[]{DataType.NONE,DataType.NONE,DataType.NONE, DataType.MONEY, DataType.QTY, DataType.NONE};
        weightList = new int[] {80,120, 120, 130,90,130};
        alignList = new Align[]{Align.LEFT,Align.CENTER,Align.LEFT, Align.RIHGT, Align.RIHGT,Align.LEFT};

        functionName = "GetPurchaseBill";
        leftMenuName ="Receiving ";
    }
    public void set(String groupid) {
        if(Datas!=null){
            for(MobileReportPurchaseBillViewModel list:Datas){
                String statusView = "";
                try {
                    // "O" shows as Edit, "C" as Closed and anything else as empty; a null Status
                    // throws and is swallowed, so StatusView stays as it was.
                    if(list.Status.equals("O"))
                        statusView = "Edit";
                    else if(list.Status.equals("C"))
                        statusView = "Closed";
                    list.StatusView = statusView;
                } catch (Exception e){}
            }
        }
        // Needs a non-null groupid. Rows keep Datas order inside each store list, and their
        // StoreName is blanked in both the groups and data.
        if(groupid.equals("%") && Datas!=null){
            dataGroup = new HashMap<String, ArrayList<MobileReportPurchaseBillViewModel>>();

            for(int i=0; i<Datas.size(); i++){
                MobileReportPurchaseBillViewModel item = Datas.get(i);
                if(dataGroup.get(item.StoreName)==null)
                    dataGroup.put(item.StoreName, new ArrayList<MobileReportPurchaseBillViewModel>());
                ArrayList<MobileReportPurchaseBillViewModel> listdata = dataGroup.get(item.StoreName);
                item.StoreName = "";
                listdata.add(item);
            }
        }
        data = Datas;
    }
}
