/*
 * Holds one month-labelled row with this period's and last period's sales.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

public class DashBoardMonthlyViewModel {
    public String   MonthType;
    public float ThisSalesPrice;
    public float LastSalesPrice;
}
