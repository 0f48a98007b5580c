/*
 * Configures the month-to-month comparison report with five columns: GroupName plus the A_ and B_
 * quantity and total-sales fields. set hands only Datas on as data and leaves Total untouched.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportMonthComparsionResponse extends RootValue<MobileReportMonthComparsionViewModel>{
    public ArrayList<MobileReportMonthComparsionViewModel> Datas;
    public MobileReportMonthComparsionViewModel Total;

    public MobileReportMonthComparsionResponse(){
        titleList = new String[]{"GroupName","A Qty","A sales","B qty","B sale"};
        varList = new String[] { "GroupName","A_Quantity", "A_TotalSales", "B_Quantity", "B_TotalSales"};
        dataTypeList = new DataType[]{DataType.TEXT,DataType.QTY, DataType.MONEY, DataType.QTY, DataType.MONEY};
        weightList = new int[] {100, 50,75,50,75};
        alignList = new Align[]{Align.LEFT,Align.RIHGT, Align.RIHGT, Align.RIHGT, Align.RIHGT};
        functionName = "GetMonthToMonthComparsion";
        leftMenuName ="Month To Month Comparsion";
    }

    public void set(String input) {
        data = Datas;
    }
}
