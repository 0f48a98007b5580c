/*
 * Holds one payment-type row with its amount and rate, and is shared by the dashboard and intro
 * report models.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

//-----支付分类/支付比率
public class DashBoardPaymentViewModel {
    public  String PaymentType;
    public float PayAmount;
    public  float AmtRate;
}
