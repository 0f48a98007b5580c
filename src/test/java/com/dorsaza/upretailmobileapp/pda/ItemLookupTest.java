/*
 * Drives item lookup on the item screen through a typed barcode, a scan and the detail search
 * dialog, and checks the shown fields against the stub server's data through assertItemShown.
 * openDetailSearch opens the dialog and waits out its delayed supplier load before each search.
 * Each search is followed by settle before anything is asserted.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import upretailstub.Js;

/** Item Manager: looking an item up by a typed or scanned barcode, and the detail search. */
public class ItemLookupTest extends ItemTestBase {

    @Test
    public void typedAndScannedBarcodesShowTheItemAndAnUnknownOneSaysSo() {
        openItemScreen("Downtown Store");
        lookup("8802000000010");
        assertItemShown("100006", "2001");
        scan("8801000000028");
        assertItemShown("100002", "2001");
        // A barcode that matches no item only raises a "No items" toast.
        lookup("8809999999999");
        assertEquals("No items", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailSearchBySearchTypeSupplierAndActiveItemsThenPickOneOfSeveral() {
        openItemScreen("Downtown Store");
        PDAItemSearchDetailDialog d = openDetailSearch();
        // A description search for "Leather" finds nothing, while the same text with the
        // active-items box checked brings up 100011.
        d.rbDescription.performClick();
        d.etSearch.setText("Leather");
        d.findViewById(R.id.btnSearch).performClick();
        settle();
        assertEquals("No items", ShadowToast.getTextOfLatestToast());

        d = openDetailSearch();
        d.cbActiveItem.setChecked(true);
        d.etSearch.setText("Leather");
        d.findViewById(R.id.btnSearch).performClick();
        settle();
        assertItemShown("100011", "2001");

        d = openDetailSearch();
        d.rbPrimarySupplier.performClick();
        // The supplier spinner is set by the vendor's display name, mapped from code V200. Its two
        // items come up in a pick list, and the second one is chosen.
        d.spSupplier.setSelection(d.supplierNameList.indexOf(server.data().vendorName("V200")));
        d.btnSearchSupplier.performClick();
        settle();
        PDAItemSearchSelectDialog pick = shown(PDAItemSearchSelectDialog.class);
        ListView rows = pick.findViewById(R.id.lvItemSelect);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Trail Runner Shoe 42 / 8802000000010", rowTextOf(rows, 0));
        pickRow(rows, "Trail Runner Shoe 43 / 8802000000027");
        pick.findViewById(R.id.btnSelect).performClick();
        settle();
        assertItemShown("100007", "2001");
    }

    /** Taps the filter icon; the dialog loads the suppliers 500 ms after it opens. */
    private PDAItemSearchDetailDialog openDetailSearch() {
        tap(R.id.btnSearchFilter);
        PDAItemSearchDetailDialog d = shown(PDAItemSearchDetailDialog.class);
        // Advancing the main looper by 500 ms runs the delayed supplier load before the caller
        // uses the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        return d;
    }

    private void assertItemShown(String code, String store) {
        JsonObject it = item(code);
        double onHand, committed, price;
        // The three reads happen while holding the data object's monitor, so other code
        // synchronizing on it cannot change them in between.
        synchronized (server.data()) {
            onHand = server.data().onHand(store, null, code);
            committed = server.data().committed(store, null, code);
            price = server.data().price(it, store);
        }
        assertEquals(Js.s(it, "ItemName"), text(R.id.tvDescription));
        assertEquals(Js.s(it, "Barcode"), text(R.id.tvBarcode));
        assertEquals(Js.s(it, "Standard"), text(R.id.tvStyleItem));
        assertEquals(FMT.format(price), text(R.id.tvPrice));
        assertEquals(FMT.format(onHand), text(R.id.tvOnHand));
        // Available is on hand minus committed; for example, 12 and 2 give 10.
        assertEquals(FMT.format(onHand - committed), text(R.id.tvAvailable));
    }
}
