/*
 * Holds the login reply: a message and success flag, the employee and store signed in, a master
 * flag, number-format options and the role menu controls. Until assigned, fields are null or
 * false.
 */
package com.dorsaza.upretailmobileapp.dashboard.network.syncdata;

import com.dorsaza.upretailmobileapp.pda.syncdata.RoleMenuControlViewModel;

import java.util.ArrayList;

public class LoginResponse {
    public String Message;
    public  boolean LogInSucess;

    public String EmployeeCode;
    public String EmployeeName;
    public String StoreCode;
    public String StoreName;
    public boolean IsMaster;

   public FormatOptions FormatOption;
   //权限控制
   public ArrayList<RoleMenuControlViewModel> RoleMenuControlList;

}
