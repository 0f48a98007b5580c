/*
 * Body posted to request the menu list for a product key.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

public class MenuRequest {
    public String Product_key;
    public String identity_code;
}
