/*
 * Holds a Text and Value pair together with a StoreCode.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

public class MobileTextValueiewModel {
    public String  Text;
    public String Value;
    public String StoreCode;
}
