/*
 * Result for item style lookups, using ItemPDAViewModel for each row.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobileItemInfoStyleResponse {
    public boolean IsSuccess;
    public String Message;
    public ArrayList<ItemPDAViewModel> Datas;
}
