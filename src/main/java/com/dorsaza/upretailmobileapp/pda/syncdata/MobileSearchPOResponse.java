/*
 * Purchase order search result with header rows in Datas and detail rows in a separate Details
 * list.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class MobileSearchPOResponse {
    public boolean IsSuccess;
    public String Message;

    public ArrayList<PurchaseOrderPDAViewModel> Datas;
    public ArrayList<PurchaseOrderDetailPDAViewModel> Details;
}
