/*
 * Result envelope whose Datas list holds per-store four-week sales rows.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobileItemInfo4WeekSalesResponse {
    public boolean IsSuccess;
    public String Message;
    public ArrayList<MobileItemInfo4WeekSalesViewModel> Datas;
}
