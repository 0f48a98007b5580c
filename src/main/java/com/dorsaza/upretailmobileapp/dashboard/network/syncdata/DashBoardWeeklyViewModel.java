/*
 * Holds one weekly row: a date string, a date-type label, and this period's and last period's
 * sales.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

public class DashBoardWeeklyViewModel {

    public String HDATE;
    public String DateType;
    public float ThisSalesPrice;
    public float LastSalesPrice;
}
