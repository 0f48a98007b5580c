/*
 * Result envelope whose Datas list holds reason codes as text and value pairs from the report
 * package.
 */
package com.dorsaza.upretailmobileapp.pda.syncdata;

import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;

public class MobileReasonCodeResponse {
    public boolean IsSuccess;
    public String Message;
    public ArrayList<MobileTextValueiewModel> Datas;
}
