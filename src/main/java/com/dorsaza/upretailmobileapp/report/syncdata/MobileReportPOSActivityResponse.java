/*
 * Prepares POS activity rows. set turns numeric ProcessType codes into labels and Reg_Date stamps
 * into HH:mm, then, for group id "%", buckets the same rows by store. The constructor maps five
 * columns, including those two derived fields, and limits the range to a day.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileReportPOSActivityResponse extends RootValue<MobileReportPOSActivityViewModel> {
    public ArrayList<MobileReportPOSActivityViewModel> Datas;

    public MobileReportPOSActivityResponse(){
        titleList = new String[]{"Store","POS","Time","Employee","Descrption"};
        varList = new String[] { "StoreName", "POSName","Reg_Date_View", "Reg_EmployeeName", "ProcessTypeStr"};
        weightList = new int[] {90,100, 70,120, 150};
        alignList = new Align[]{Align.LEFT, Align.LEFT,Align.CENTER, Align.LEFT, Align.CENTER};
        functionName = "GetPOSActivityReport";
        leftMenuName = "POS No sale / Item Remove / Price Change History";
        range = Range.DAY;
    }
    /**
     * groupid must not be null; equals is called on it whether or not Datas is null.
     */
    public void set(String groupid) {
        if(Datas!=null) {
            for(MobileReportPOSActivityViewModel list: Datas){
                String processTypeStr = "";
                try {
                    // Codes "1" to "4" map to labels and any other value to an empty string; a
                    // null ProcessType throws before the assignment, leaving ProcessTypeStr
                    // unchanged.
                    if(list.ProcessType.equals("1"))
                        processTypeStr = "Remove Item";
                    else if(list.ProcessType.equals("2"))
                        processTypeStr = "Change Price";
                    else if(list.ProcessType.equals("3"))
                        processTypeStr = "Change Qty";
                    else if(list.ProcessType.equals("4"))
                        processTypeStr = "No Sale";
                    list.ProcessTypeStr = processTypeStr;
                } catch (Exception e){}

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");
                try {
                    // Keeps only the 24-hour time, so a stamp ending 14:30:00 shows as "14:30"; a
                    // stamp that fails to parse leaves Reg_Date_View as it was.
                    list.Reg_Date_View = newFormat.format(format.parse(list.Reg_Date));
                } catch (Exception e){}
            }
        }
        if(groupid.equals("%") && Datas!=null){
            dataGroup = new HashMap<String, ArrayList<MobileReportPOSActivityViewModel>>();

            for(int i=0; i<Datas.size(); i++){
                MobileReportPOSActivityViewModel item = Datas.get(i);
                if(dataGroup.get(item.StoreName)==null)
                    dataGroup.put(item.StoreName, new ArrayList<MobileReportPOSActivityViewModel>());
                ArrayList<MobileReportPOSActivityViewModel> listdata = dataGroup.get(item.StoreName);
                // Clearing StoreName also blanks it in data, because the buckets and Datas share
                // the same objects.
                item.StoreName = "";
                listdata.add(item);
            }
        }
        data = Datas;
    }
}
