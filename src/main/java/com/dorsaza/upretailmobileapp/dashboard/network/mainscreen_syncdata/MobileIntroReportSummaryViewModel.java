/*
 * Holds the intro report's headline numbers, with daily, weekly and monthly groups plus standalone
 * totals. Every field is public and any unset field reads as zero. Quantities are ints, while all
 * money figures are floats and so carry float precision.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata;

public class MobileIntroReportSummaryViewModel {
   public int DailyTotalQty;
   public float  DailyTotalRevenue;
   public int WeeklyTotalQty;
   public float  WeeklyTotalRevenue;
   public int    MonthlyTotalQty;
   public float  MonthlyTotalRevenue;
   public float  AvgTicketAmount;
   public float  ReturnAmount;
   public float  DailyTax;
   public float  WeeklyTax;
   public float  MonthlyTax;
   public float  DailyNet;
   public float  WeeklyNet;
   public float  MonthlyNet;
   public float  NonTaxableTotalRevenue;
   public float  TaxableTotalRevenue;

}
