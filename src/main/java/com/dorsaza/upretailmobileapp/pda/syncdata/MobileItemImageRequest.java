/*
 * Request sending one item image record along with login fields.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class MobileItemImageRequest {
    public String MerchantKey;
    public String Password;
    public String UserName;
    public MobileItemImageViewModel ItemImage;
}
