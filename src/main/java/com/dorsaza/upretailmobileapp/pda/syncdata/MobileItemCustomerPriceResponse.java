/*
 * Result envelope whose Datas list holds per-customer price rows for items.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobileItemCustomerPriceResponse {
    public boolean IsSuccess;
    public String Message;
    public ArrayList<MobileItemCustomerPriceViewModel> Datas;
}
