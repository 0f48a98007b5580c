/*
 * Report definition for UTongComboItem rows. Its varList entries match the titles, so each column
 * reads the public field of the same name, and all four columns get equal weight.
 */
package com.dorsaza.upretailmobileapp.report;

import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;

import java.util.ArrayList;

public class TestDataBList extends  RootValue<UTongComboItem>
{
    public ArrayList<UTongComboItem> ComboList;

    public TestDataBList(){
        titleList = new String[]{"Name","Value","Code1","IsDefault"};
        varList = new String[]{"Name","Value","Code1","IsDefault"};
        weightList = new int[]{50, 50,50,50};
        functionName = "GetStoreListTest";
        leftMenuName="GetStoreListTestB";
    }

    /**
     * Ignores its argument and exposes ComboList as the report data.
     */
    @Override
    public void set(String str) {
        data = ComboList;
    }
}
