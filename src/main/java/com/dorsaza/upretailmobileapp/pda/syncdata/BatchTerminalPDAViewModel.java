/*
 * One scanned line for a batch terminal: barcode, item name, price and quantity, plus the
 * registering employee, date, vendor code and store code.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class BatchTerminalPDAViewModel {
    public String Barcode;
    public String BussinessType;
    public String Reg_Employee;
    public String ItemName;
    public int INO;
    public int SerialNo;
    public String Reg_Date;
    public double Price;
    public double Quantity;
    public String ProcessString;
    public String Vendor_CODE;
    public String Store_CODE;
}
