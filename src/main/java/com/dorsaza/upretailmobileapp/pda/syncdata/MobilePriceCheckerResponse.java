/*
 * Result envelope whose Datas list holds price check rows.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobilePriceCheckerResponse {
    public boolean IsSuccess;
    public String Message;

    public ArrayList<MobilePriceCheckerViewModel> Datas;
}
