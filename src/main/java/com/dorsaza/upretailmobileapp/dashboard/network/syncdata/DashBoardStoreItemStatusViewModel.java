/*
 * Pairs a title with one float value.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

//-----每间门市状态(缺货,热销,滞销品清单)
public class DashBoardStoreItemStatusViewModel {
    public String Title;
    public float Value;
}
