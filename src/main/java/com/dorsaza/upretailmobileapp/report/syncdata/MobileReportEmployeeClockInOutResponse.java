/*
 * Turns clock-in/out records into display rows. set sorts Datas by employee name and rewrites raw
 * timestamps and minute counts into View strings. When the group id is "%", it also buckets the
 * same records by store. The constructor maps six columns, four of them the View fields that set
 * fills in; Descending supplies the sort order and getHourMinStr the minute formatting.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MobileReportEmployeeClockInOutResponse extends RootValue<MobileReportEmployeeClockInOutViewModel> {
    public ArrayList<MobileReportEmployeeClockInOutViewModel> Datas;

    public MobileReportEmployeeClockInOutResponse(){
        titleList = new String[]{"Store","Employee","Check In","Break Time","Check Out","Total(hr)"};
        varList = new String[] { "StoreName", "Employee_Name","WorkingStartTimeView", "BreakTimeView", "WorkingEndTimeView","StandardWorkingTimeView"};
        weightList = new int[] {90,115, 95,80, 95, 80};
        alignList = new Align[]{Align.LEFT, Align.LEFT,Align.CENTER, Align.CENTER, Align.CENTER,Align.CENTER};
        functionName = "GetEmployeeClockInOut";
        leftMenuName = "Employee  Clock In / Out";
    }
    /**
     * groupid must be non-null, since equals is called on it even when Datas is null.
     */
    public void set(String groupid) {
        if(Datas!=null){
            Comparator comparator = new Descending();
            // Sorting comes first, so each store bucket built below keeps the same name order.
            Collections.sort(Datas,comparator);
            for(MobileReportEmployeeClockInOutViewModel list:Datas){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");
                try {
                    // Turns a stamp ending 13:05:00 into "01:05 PM", using the default locale's
                    // AM/PM marker; if the start time fails to parse, the end time is skipped too.
                    list.WorkingStartTimeView = newFormat.format(format.parse(list.WorkingStartTime));
                    list.WorkingEndTimeView = newFormat.format(format.parse(list.WorkingEndTime));
                } catch (Exception e){e.printStackTrace();}
                try {
                    // Minute counts become h:mm, so 135 becomes "2:15".
                    list.BreakTimeView = getHourMinStr(list.BreakTime);
                    list.StandardWorkingTimeView = getHourMinStr(list.StandardWorkingTime);
                } catch (Exception e){}
            }
        }
        if(groupid.equals("%") && Datas!=null){
            dataGroup = new HashMap<String, ArrayList<MobileReportEmployeeClockInOutViewModel>>();

            for(int i=0; i<Datas.size(); i++){
                MobileReportEmployeeClockInOutViewModel item = Datas.get(i);
                if(dataGroup.get(item.StoreName)==null)
                    dataGroup.put(item.StoreName, new ArrayList<MobileReportEmployeeClockInOutViewModel>());
                ArrayList<MobileReportEmployeeClockInOutViewModel> listdata = dataGroup.get(item.StoreName);
                // Clearing the name on the shared objects blanks it in data too; a null StoreName
                // is a valid HashMap key and forms its own group.
                item.StoreName = "";
                listdata.add(item);
            }
        }

        data = Datas;
    }

    class Descending implements Comparator<MobileReportEmployeeClockInOutViewModel>{
        @Override
        public int compare(MobileReportEmployeeClockInOutViewModel value1, MobileReportEmployeeClockInOutViewModel value2) {
            int result =0;
            try {
                // Case-insensitive A-to-Z order by Employee_Name; a null name throws, is caught,
                // and makes the pair compare as equal.
                result= value1.Employee_Name.compareToIgnoreCase(value2.Employee_Name);
            }
            catch (Exception e){e.printStackTrace();}
            return result;
        }
    }

    /**
     * Splits m by integer division: 65 gives h=1 and mm=5, padded to "1:05".
     */
    public String getHourMinStr(int m){
        int h = m / 60;
        int mm = m - (h*60);
        String min = Integer.toString(mm);
        if(mm<10)
            min = "0"+min;
        String h_str = Integer.toString(h);
        return h_str+":"+min;
    }
}
