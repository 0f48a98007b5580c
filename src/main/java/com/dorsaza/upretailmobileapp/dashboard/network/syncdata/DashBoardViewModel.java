/*
 * Collects one dashboard reply: a header of system sales totals, six row lists each typed by its
 * own row model, and a success flag with a message. No field is initialized, so an absent list
 * stays null and callers must check it before iterating.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

import java.util.List;

public class DashBoardViewModel {

    public DashBoardSystemSalesViewModel SystemSales; //-----SystemSales系统销售记录表头
    public List<DashBoardHourlySalesViewModel> HourlySalesList;  //-----分时区销售统计
    public List<DashBoardMonthlyViewModel> MonthlyList;  //-----月报表(本月销售额,上月销售额)
    public List<DashBoardWeeklyViewModel> WeeklyList;  //-----周报表
    public List<DashBoardCategorySalesViewModel> CategorySalesList;  //-----每一组分类统计
    public List<DashBoardCostProfitViewModel> CostProfitList;
    public List<DashBoardPaymentViewModel> PaymentList;  //-----支付分类/支付比率
    public boolean IsSuccess;
    public String Message;

}
