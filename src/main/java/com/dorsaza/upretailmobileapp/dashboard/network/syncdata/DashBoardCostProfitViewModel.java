/*
 * Holds one named row of profit, cost and average cost, all floats.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

public class DashBoardCostProfitViewModel {
    public String QName;
    public float Profit;
    public float Cost;
    public float AvgCost;
}
