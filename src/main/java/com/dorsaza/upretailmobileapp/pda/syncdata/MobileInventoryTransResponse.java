/*
 * Inventory transaction result with header rows in Datas and detail rows in a separate flat
 * Details list.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobileInventoryTransResponse {
    public boolean IsSuccess;
    public String Message;

    public ArrayList<InventoryTransPDAViewModel> Datas;
    public ArrayList<InventoryTransDetailPDAViewModel> Details;
}
