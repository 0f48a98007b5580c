/*
 * Carries one item through a temporary list: its code, text, barcode, on-hand quantity as a
 * string, a reason and store, plus selection and deletion flags and optional sales history.
 */
package com.dorsaza.upretailmobileapp.pda.model;

import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesViewModel;

/**
 * <p/>
 * Description: Local Item Temp Data
 */

public class LocalItemTempData {
    public String Item_CODE;
    public String Description;
    public String Barcode;
    public String OnHand;
    public String reasonCode;
    public String reasonName;
    public String storeCode;
    public boolean isChecked = false;
    /**
     * Both flags start false and the constructor never sets them; callers change them after
     * creation.
     */
    public boolean isDeleted = false; // if you want to delete, mark as true
    /**
     * The constructor leaves this and the next field null until history is assigned.
     */
    public MobileItemInfo4WeekSalesViewModel history4WeekData;
    public MobileItemInfo12MonthSalesViewModel history12MonthData;

    public LocalItemTempData(String itemCode, String description, String barcode, String onHand, String reasonCode, String reasonName, String storeCode) {
        this.Item_CODE = itemCode;
        this.Description = description;
        this.Barcode = barcode;
        this.OnHand = onHand;
        this.reasonCode = reasonCode;
        this.reasonName = reasonName;
        this.storeCode = storeCode;
    }
}
