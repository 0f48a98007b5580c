/*
 * Builds an eight-column cashier-out table whose parallel arrays line up by column index. set must
 * run after Datas is filled: it marks each row's ProcessTypeView YES or NO and turns EndTime into
 * a 24-hour HH:mm string. When groupColumn is "%" it buckets rows by StoreName into dataGroup and
 * blanks each row's name. Finally it exposes Datas as data.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileReportWorkChangeResponse extends RootValue<MobileReportWorkChangeViewModel> {
    public MobileReportWorkChangeResponse() {
        this.titleList = new String[]{"Store", "POS", "Ended", "System Cash", "Input Cash", "Diff", "Cashier Out", "EOD"};
        this.varList = new String[]{"StoreName", "POSNAME", "EndTimeView", "CasherCashTotal", "SystemAmount", "DiffAmount", "Reg_EmployeeName", "ProcessTypeView"};
        // The Diff column reads DiffAmount with type NONE, so it is not formatted as money like
        // the two cash columns before it.
        this.dataTypeList = new DataType[]{DataType.NONE, DataType.NONE, DataType.NONE, DataType.MONEY, DataType.MONEY, DataType.NONE, DataType.NONE, DataType.NONE};
        this.weightList = new int[]{75, 75, 75, 95, 85, 80, 95, 70};
        this.alignList = new Align[]{Align.LEFT, Align.LEFT, Align.CENTER, Align.RIHGT, Align.RIHGT, Align.RIHGT, Align.LEFT, Align.CENTER};
        this.functionName = "GetWorkChangeList";
        this.leftMenuName = "Cashier out Summary";
    }
    public ArrayList<MobileReportWorkChangeViewModel> Datas;
    public void set(String groupColumn) {
        if(Datas != null) {
            for (MobileReportWorkChangeViewModel m : Datas) {
                String processTypeView = "";
                try {
                    // ProcessType "9" maps to YES and any other non-null value to NO; a null
                    // ProcessType throws, is swallowed, and leaves ProcessTypeView unchanged.
                    if(m.ProcessType.equals("9")) processTypeView = "YES";
                    else processTypeView = "NO";
                    m.ProcessTypeView = processTypeView;
                }
                catch (Exception ex) {
                }

                SimpleDateFormat format7 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat format8 = new SimpleDateFormat("HH:mm");
                try {
                    // An EndTime whose time part is 18:45:10 becomes "18:45"; a parse failure is
                    // silently ignored and leaves EndTimeView as it was.
                    m.EndTimeView = format8.format(format7.parse(m.EndTime));
                }
                catch (Exception e) {

                }
            }
        }
        // groupColumn must not be null; rows that share a StoreName go into one list in Datas
        // order, keyed by the name as it was before clearing.
        if(groupColumn.equals("%")){
            // group rows by store; the store name is cleared in each grouped row
            this.dataGroup = new HashMap<>();
            for (int i = 0; Datas != null && i < Datas.size(); i++) {
                MobileReportWorkChangeViewModel item = Datas.get(i);

                if (this.dataGroup.get(item.StoreName) == null) {
                    this.dataGroup.put(item.StoreName, new ArrayList<MobileReportWorkChangeViewModel>());
                }
                ArrayList<MobileReportWorkChangeViewModel> arr = this.dataGroup.get(item.StoreName);
                item.StoreName = "";
                arr.add(item);

            }
        }
        data = Datas;
    }
}
