/*
 * Customer search result whose matches sit in Datas, which stays null unless filled.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobileCustomerSearchResponse {
    public boolean IsSuccess;
    public String Message;
    public ArrayList<CustomerPDAViewModel> Datas;
}
