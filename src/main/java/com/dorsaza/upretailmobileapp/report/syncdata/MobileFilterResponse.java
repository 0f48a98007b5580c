/*
 * Result shape for filter lists: a success flag, a message and six lists of
 * MobileTextValueiewModel, each null until something fills it in.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileFilterResponse {
    public boolean IsSuccess;
    public String Message;
    public ArrayList<MobileTextValueiewModel> LargeCategoryList;
    public ArrayList<MobileTextValueiewModel> DepartmentList;
    public ArrayList<MobileTextValueiewModel> BrandList;
    public ArrayList<MobileTextValueiewModel> ItemGroupList;
    public ArrayList<MobileTextValueiewModel> VendorList;
    public ArrayList<MobileTextValueiewModel> WarehouseList;
}
