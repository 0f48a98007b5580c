/*
 * Holds one item's count for an inventory adjustment: the item record, its inventory record and
 * the counted physical quantity, all public and mutable.
 */
package com.dorsaza.upretailmobileapp.pda.model;

import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

//**************************************************************************************************
//                                  LocalInvAdjustData.java
//**************************************************************************************************
//
/**
 * <p/>
 * Description: Local Inventory Adjust
 */

public class LocalInvAdjustData {
    public MobileItemInfoViewModel itemInfo;                // Item Info Table
    public MobileItemInfoInventoryViewModel inventoryInfo;  // Item Inventory Info Table
    public double physicalInventory;  // Physical Inventory Quantity

    /**
     * Stores the given references as they are; nothing is copied or checked, so null values pass
     * through and later changes to the passed objects show here.
     */
    public LocalInvAdjustData(MobileItemInfoViewModel itemInfo, MobileItemInfoInventoryViewModel inventoryInfo, double physicalInventory) {
        this.itemInfo = itemInfo;
        this.inventoryInfo = inventoryInfo;
        this.physicalInventory = physicalInventory;
    }
}
