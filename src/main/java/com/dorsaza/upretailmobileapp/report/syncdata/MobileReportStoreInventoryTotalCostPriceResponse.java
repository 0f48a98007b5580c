/*
 * Holds per-store inventory cost and price rows and passes Datas through as data; the class sets
 * no column arrays, so titleList and the other layout fields stay null.
 */
package com.dorsaza.upretailmobileapp.report.syncdata;

import java.util.ArrayList;

public class MobileReportStoreInventoryTotalCostPriceResponse extends RootValue<MobileReportStoreInventoryTotalCostPriceViewModel> {
    public ArrayList<MobileReportStoreInventoryTotalCostPriceViewModel> Datas;

    @Override
    public void set(String groupColumn) {
        data = Datas;
    }
}
