/*
 * Header of a pre-scan bill with date, number, store, row state, note and registration data.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import java.util.ArrayList;

public class PreScanBillViewModel {
    public String HDATE;
    public String HNO;
    public String Store_CODE;
    public String PDARowState;
    public String Note;
    public String Reg_Employee;
    public String Reg_Date;

    /**
     * Detail lines for this bill; null until assigned.
     */
    public ArrayList<PreScanBillDetailViewModel> PreScanBillDetailList;
}
