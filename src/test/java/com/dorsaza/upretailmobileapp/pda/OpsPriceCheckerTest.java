package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import upretailstub.StubData;

/** Price Checker: what a scanned barcode shows, by promotion type. */
public class OpsPriceCheckerTest extends OpsTestBase {

    @Test
    public void scannedBarcodeShowsItsPriceByPromotionType() {
        PDAPriceCheckerFragment f = start("Price Cheker");
        pickStore(f, "2001");
        View v = f.getView();
        StubData d = server.data();
        JsonObject socks = promotion("100009"), cap = promotion("100012");

        // E, a "n for" deal of store 2001: deal price, regular price, period and must-buy
        assertEquals(Arrays.asList(qty(3) + " for", amount(10), amount(4.50), "Hot Deal", "C-01---",
                        period(socks), "Must buy " + qty(3)), shown(v, "100009"));
        // A: the promotion price and name, no regular price
        assertEquals(Arrays.asList("", amount(14.99), "", "Summer Cap Sale", "A-05---", period(cap), ""), shown(v, "100012"));
        // no running promotion (100006's ended): the store's own price only
        assertEquals(Arrays.asList("", amount(d.price(d.item("100006"), "2001")), "", "", "B-04---Shoe wall", "", ""), shown(v, "100006"));
        // F, a markdown of store 2002
        pickStore(f, "2002");
        assertEquals(Arrays.asList("", amount(12), amount(18), "Item Mark down", "D----Checkout", period(promotion("100010")), ""),
                shown(v, "100010"));
    }

    /** Scans the item and reads: sale quantity, price, regular price, promotion, location, period, must-buy. */
    private List<String> shown(View v, String item) {
        scan(barcode(server.data(), item));
        assertEquals("SKU/Barcode: " + barcode(server.data(), item), text(v, R.id.tvBarcode));
        return Arrays.asList(text(v, R.id.tvSaleQuantity), text(v, R.id.tvSalesPrice), text(v, R.id.tvPrice),
                text(v, R.id.tvPromotionName), text(v, R.id.tvDisplayLocationString), text(v, R.id.tvPeriodDate), text(v, R.id.tvPeriodBuy));
    }

    private JsonObject promotion(String item) {
        for (JsonObject p : server.data().table("promotions")) {
            if (p.get("Item_CODE").getAsString().equals(item)) return p;
        }
        throw new AssertionError(item);
    }

    private static String period(JsonObject p) {
        return mdy(p.get("StartDate").getAsString()) + " ~ " + mdy(p.get("EndDate").getAsString());
    }

    private static String mdy(String ymd) {
        return ymd.substring(4, 6) + "/" + ymd.substring(6) + "/" + ymd.substring(0, 4);
    }
}
