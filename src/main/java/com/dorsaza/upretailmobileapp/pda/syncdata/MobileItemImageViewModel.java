/*
 * Item image record whose Image is a String, with a row state, registration data and HIDE.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemImageViewModel {
    public String Item_CODE;
    public String Image;
    public String PDARowState;
    public String Reg_Employee;
    public String Reg_Date;
    public String HIDE;
}
