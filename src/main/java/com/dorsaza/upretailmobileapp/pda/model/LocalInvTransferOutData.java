package com.dorsaza.upretailmobileapp.pda.model;

import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

/**
 * <p/>
 * Description: Local Inventory Transfer Out List
 */

public class LocalInvTransferOutData {
    public MobileItemInfoViewModel itemInfo;                // Item Info Table
    public MobileItemInfoInventoryViewModel inventoryInfo;  // Item Inventory Info Table
    public double transferOutQty;  // Transfer Out Quantity

    /**
     * Stores the arguments as given; the quantity is not checked against the stock in
     * inventoryInfo.
     */
    public LocalInvTransferOutData(MobileItemInfoViewModel itemInfo, MobileItemInfoInventoryViewModel inventoryInfo, double transferOutQty) {
        this.itemInfo = itemInfo;
        this.inventoryInfo = inventoryInfo;
        this.transferOutQty = transferOutQty;
    }
}
