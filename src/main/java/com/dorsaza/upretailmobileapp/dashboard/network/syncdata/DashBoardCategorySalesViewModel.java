/*
 * Pairs a category name with a single float sales figure.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

public class DashBoardCategorySalesViewModel {
        public String CategoryName ;
        public float SalesProfit ;
}
