/*
 * Holds per-store inventory quantity rows and copies Datas into data; no column layout is set, so
 * those arrays stay null.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportStoreInventoryTotalResponse extends RootValue<MobileReportStoreInventoryTotalViewModel> {
    public ArrayList<MobileReportStoreInventoryTotalViewModel> Datas;

     @Override
    public void set(String groupColumn) {
        data = Datas;
    }
}
