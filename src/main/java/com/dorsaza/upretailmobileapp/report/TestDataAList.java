/*
 * Report definition for UTongComboItem rows, with four titles and equal column weights. Unlike
 * TestDataBList, it assigns no varList here.
 */
package com.dorsaza.upretailmobileapp.report;

import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;

import java.util.ArrayList;

public class TestDataAList extends  RootValue<UTongComboItem>
{
    public ArrayList<UTongComboItem> ComboList;

    public TestDataAList(){
        titleList = new String[]{"Name","Value","Code1","IsDefault"};
        weightList = new int[]{50, 50,50,50};
        functionName = "GetStoreListTest";
        leftMenuName="GetStoreListTestA";
    }

    /**
     * Ignores its argument and exposes ComboList as the report data.
     */
    @Override
    public void set(String str) {
        data = ComboList;
    }
}
