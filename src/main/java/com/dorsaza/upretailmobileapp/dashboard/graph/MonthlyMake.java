package com.dorsaza.upretailmobileapp.dashboard.graph;

import android.content.Context;

import com.dorsaza.upretailmobileapp.dashboard.DetailStoreReportFragment;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardMonthlyViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardWeeklyViewModel;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;

/**
 * Monthly card: the weekly chart of WeeklyMake over the MonthlyList, last and this period's sales
 * side by side for each MonthType. Tapping a bar passes its amount to the listener.
 */
public class MonthlyMake {

    public static BarChart makeBarMultyCostGraphAllSetting(Context context, DashBoardViewModel Data, final DetailStoreReportFragment.OnShowAmountListener listener) {
        DashBoardViewModel monthly = new DashBoardViewModel();
        monthly.WeeklyList = new ArrayList<>();
        if (Data != null && Data.MonthlyList != null) {
            for (DashBoardMonthlyViewModel data : Data.MonthlyList) {
                DashBoardWeeklyViewModel row = new DashBoardWeeklyViewModel();
                row.DateType = data.MonthType;
                row.LastSalesPrice = data.LastSalesPrice;
                row.ThisSalesPrice = data.ThisSalesPrice;
                monthly.WeeklyList.add(row);
            }
        }
        return WeeklyMake.makeBarMultyCostGraphAllSetting(context, monthly, listener);
    }
}
