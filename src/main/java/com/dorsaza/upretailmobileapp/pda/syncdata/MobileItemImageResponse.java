/*
 * Result envelope that returns a single item image record.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemImageResponse {
    public boolean IsSuccess;
    public String Message;
    public MobileItemImageViewModel ItemImage;
}
