/*
 * Holds one row of the hourly list: a label with its revenue and count. Both numbers are floats.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

public class DashBoardHourlySalesViewModel {
    public  String HourType;
    public  float  TotalRevenue;
    public  float  TotalCnt;
}
