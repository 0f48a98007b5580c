/*
 * One entry of the menu list reply. It is Serializable, so instances can be written with Java
 * serialization, and its field names must match the JSON keys that Gson reads.
 */
package com.dorsaza.upretailmobileapp.license.syncdata;

import java.io.Serializable;

public class MenuData implements Serializable{
    public String MENU_ID;
    public String MENU_NAME;
    public boolean PARENTS_ID;
    public String PARENTS_MENU_NAME;
    public int DEPTH;
    public int ORD;
    public boolean IS_ACCESS;
    public boolean HIDE;
    public String IDENTITY_CODE;
    public int REG_CODE;
    public String REG_DATE;
    public String UPDATE_DATE;
    public int SERVICE_TYPE;
}
