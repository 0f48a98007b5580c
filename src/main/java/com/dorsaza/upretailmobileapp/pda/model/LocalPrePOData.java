/*
 * Describes one line of a pre-purchase-order draft: the item, the store, the customer price record
 * and the order quantity, with sales history and related items attached later.
 */
package com.dorsaza.upretailmobileapp.pda.model;

import com.dorsaza.upretailmobileapp.pda.syncdata.ItemPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemCustomerPriceViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

import java.util.ArrayList;

/**
 * <p/>
 * Description: Local PrePO
 */

public class LocalPrePOData {
    public MobileItemInfoViewModel itemInfo; // Item Info Table
    public String storeCode; // Store Code
    public MobileItemCustomerPriceViewModel customerPriceInfo; // Item Customer Price View Model
    public double prePOOrderQuantity;  // Pre PO Order Quantity
    /**
     * The constructor does not set this field or the next two, so all three are null until
     * assigned.
     */
    public MobileItemInfo4WeekSalesViewModel history4WeekData;
    public MobileItemInfo12MonthSalesViewModel history12MonthData;
    public ArrayList<ItemPDAViewModel> relatedItemDatas;

    /**
     * Parameters come in a different order from the fields, with storeCode last; the quantity is a
     * double, so fractional amounts are kept.
     */
    public LocalPrePOData(MobileItemInfoViewModel itemInfo, MobileItemCustomerPriceViewModel customerPriceInfo, double prePOOrderQuantity, String storeCode) {
        this.itemInfo = itemInfo;
        this.customerPriceInfo = customerPriceInfo;
        this.prePOOrderQuantity = prePOOrderQuantity;
        this.storeCode = storeCode;
    }
}
