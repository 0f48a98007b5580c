/*
 * Customer summary row with code, name, type, user group and store name, all held as strings.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

public class CustomerPDAViewModel {

    public String Customer_CODE;
    public String Name;
    public String HIDE;
    public String Type;
    public String UserGroup;
    public String UserGroupName;
    public String AdminStoreName;
}
