/*
 * Drives the PDA transfer screens through the OpsTestBase helpers and checks what they show
 * against the server's data and the requests it received. The Transfer Out test fills the list
 * from the Item screen's kept quantities and from scans, then saves to a chosen target store. That
 * save must lower on-hand and add an in-transit row. The Transfer In tests search for transfers in
 * transit to the store, receive one into a chosen warehouse, and check that the date pickers and
 * the search request agree. inTransit recomputes from the inventoryTrans table which transfers a
 * search should find, and daysAgo supplies its yyyyMMdd bounds.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import upretailstub.StubData;

/** Inv. Transfer Out and Inv. Transfer In. */
public class OpsTransferTest extends OpsTestBase {

    @Test
    public void transferOutFromTheItemScreensListAndScansLeavesTheWarehouseForTheTargetStore() {
        PDAInventoryTransferOutFragment out = start("Inv. Transfer Out");
        // Store 2001 is picked first because every later on-hand figure is read for that store's
        // warehouses.
        pickStore(out, "2001");
        // the Item screen keeps 3 caps to send out of the first warehouse (W2001A: 9 on hand)
        warehouseQtys(itemScreen("100012"), R.id.btnInventoryTransferOut, "3", null);
        // Reopening Transfer Out after the Item screen makes it offer the kept list, and answering
        // Yes loads it as a row.
        open("Inv. Transfer Out");
        assertEquals("Do you want Loading Local Inventory Transfer Out Data?", answer(true));
        // Scanning the same barcode twice adds to one row: the 100002 row ends with quantity 2
        // rather than two rows of 1.
        scan(barcode(server.data(), "100002"));
        scan(barcode(server.data(), "100002"));
        View v = out.getView();
        ListView lv = v.findViewById(R.id.lvInventoryAdjust);
        // Row 1 is the item loaded from the Item screen; typing 4 replaces its kept 3, as the
        // quantity column then shows.
        pick(lv, 1);
        enterQty(v, "4");

        assertEquals(Arrays.asList(barcode(server.data(), "100002"), barcode(server.data(), "100012")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(8), qty(9)), column(lv, R.id.tvOnHand));
        assertEquals(Arrays.asList(qty(2), qty(4)), column(lv, R.id.tvQty));
        // The processed column is on-hand minus the quantity: 8 - 2 = 6 and 9 - 4 = 5, the same
        // figures the save leaves on hand.
        assertEquals(Arrays.asList(qty(6), qty(5)), column(lv, R.id.tvProcQty));
        Spinner target = v.findViewById(R.id.spTargetStore);
        assertEquals(Arrays.asList("Head Office", "Riverside Mall"), Arrays.asList(target.getItemAtPosition(0), target.getItemAtPosition(1)));
        // Position 1 is the second store, whose code 2002 the saved transfer then carries as
        // AfterStore_CODE.
        target.setSelection(1);
        click(v, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(6, onHand("2001", "W2001A", "100002"), 0);
        assertEquals(5, onHand("2001", "W2001A", "100012"), 0);
        // The saved transfer is the last row of inventoryTrans; State "T" is the state inTransit
        // filters on.
        JsonObject sent = last(server.data().table("inventoryTrans"));
        assertEquals("2002", sent.get("AfterStore_CODE").getAsString());
        assertEquals("T", sent.get("State").getAsString());
        // the kept list went with the transfer: nothing is offered again
        AlertDialog asked = question();
        open("Item Manager");
        open("Inv. Transfer Out");
        assertSame(asked, question());
    }

    @Test
    public void deletingARowAboveTheSelectedOneKeepsTheQuantityOnTheSelectedItem() {
        PDAInventoryTransferOutFragment out = start("Inv. Transfer Out");
        pickStore(out, "2001");
        scan(barcode(server.data(), "100002"));
        scan(barcode(server.data(), "100012"));
        // The helper needs exactly two rows, which is why two different barcodes are scanned
        // above.
        deleteTheRowAboveTheSelectedOne(out.getView(), R.id.lvInventoryAdjust, R.id.tvQty, "4");
    }

    @Test
    public void transferInIsReceivedIntoTheChosenWarehouseOnlyWhenEveryQuantityMatches() {
        PDAInventoryTransferInFragment in = start("Inv. Transfer In");
        pickStore(in, "2001");
        View v = in.getView();
        click(v, R.id.btnSearch);
        ListView list = v.findViewById(R.id.lvTransferIn);
        // The expected transfer comes from the server's data for the last 14 days up to today, and
        // the list must show exactly that one.
        JsonObject t = inTransit("2001", daysAgo(14), daysAgo(0)).get(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Head Office", t.get("HDATE").getAsString(), qty(8)),
                Arrays.asList(text(row(list, 0), R.id.tvStore), text(row(list, 0), R.id.tvDate), text(row(list, 0), R.id.tvQty)));

        pick(list, 0);
        Dialog d = dialog();
        ListView lines = d.findViewById(R.id.lvInventoryTransferIn);
        assertEquals("Head Office", text(root(d), R.id.tvOutStore));
        // On-hand here is the store total over both warehouses: 8 in W2001A plus 12 in W2001B
        // gives 20 for the first line.
        assertEquals(Arrays.asList(qty(8 + 12), qty(7)), column(lines, R.id.tvOnHand));
        assertEquals(Arrays.asList(qty(5), qty(3)), column(lines, R.id.tvQty));
        // A scan in the dialog counts 1 toward the line's received quantity; typing 5 then sets it
        // to the sent 5, but the second line stays 0, so the save is refused.
        scan(d, barcode(server.data(), "100002"));
        assertEquals(Arrays.asList(qty(1), qty(0)), column(lines, R.id.tvProcQty));
        enterQty(root(d), "5");
        click(d, R.id.btnSave);
        assertEquals("Rcv qty and input qty are not matched. Please check the input qty again.", answer(true));
        // Answering the mismatch message leaves the dialog open, so the quantities can still be
        // corrected.
        assertTrue(d.isShowing());

        pick(lines, 1);
        enterQty(root(d), "3");
        ((Spinner) d.findViewById(R.id.spWareHouse)).setSelection(1);
        // Warehouse position 1 receives the goods: W2001B rises from 12 to 17 while W2001A stays
        // at 8.
        click(d, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        assertFalse(d.isShowing());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(12 + 5, onHand("2001", "W2001B", "100002"), 0);
        assertEquals(3, onHand("2001", "W2001B", "100010"), 0);
        assertEquals(8, onHand("2001", "W2001A", "100002"), 0);
        // t is the row object read from the table before saving; the save must have changed that
        // same object's State to "C".
        assertEquals("C", t.get("State").getAsString());
    }

    @Test
    public void transferInDatePickersShowTheRangeTheSearchUses() {
        PDAInventoryTransferInFragment in = start("Inv. Transfer In");
        pickStore(in, "2001");
        View v = in.getView();
        click(v, R.id.llSearchStart);
        // Start becomes the 1st of the previous month and end the 1st of the current month.
        pickDay(1, 1);
        click(v, R.id.llSearchEnd);
        pickDay(0, 1);
        click(v, R.id.btnSearch);

        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        // The expected bounds are rebuilt the same way: end is the 1st of this month, and start is
        // that date moved back one month.
        Calendar end = (Calendar) start.clone();
        start.add(Calendar.MONTH, -1);
        // The screen shows MM/dd/yyyy while the request carries yyyyMMdd, so each bound is checked
        // in both forms.
        SimpleDateFormat shown = new SimpleDateFormat("MM/dd/yyyy"), sent = new SimpleDateFormat("yyyyMMdd");
        assertEquals(shown.format(start.getTime()), text(v, R.id.tvSearchStart));
        assertEquals(shown.format(end.getTime()), text(v, R.id.tvSearchEnd));
        JsonObject req = lastRequest("GetMobileSearchInventoryTransList").getAsJsonObject("Body");
        assertEquals(sent.format(start.getTime()), req.get("StartDate").getAsString());
        assertEquals(sent.format(end.getTime()), req.get("EndDate").getAsString());
        ListView list = v.findViewById(R.id.lvTransferIn);
        // The list count must equal the in-transit transfers for store 2001 within the range
        // actually sent.
        assertEquals(inTransit("2001", sent.format(start.getTime()), sent.format(end.getTime())).size(), list.getAdapter().getCount());
    }

    /** The stand-in's transfers in transit to a store dated within [from, to] (yyyyMMdd). */
    private List<JsonObject> inTransit(String store, String from, String to) {
        List<JsonObject> r = new ArrayList<>();
        StubData d = server.data();
        // Reads the table under the same lock on the data object that onHand takes.
        synchronized (d) {
            for (JsonObject t : d.table("inventoryTrans")) {
                String date = t.get("HDATE").getAsString();
                // Plain string comparison is enough because fixed-width yyyyMMdd strings sort in
                // date order; both bounds are inclusive.
                if ("T".equals(t.get("State").getAsString()) && store.equals(t.get("AfterStore_CODE").getAsString())
                        && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) r.add(t);
            }
        }
        return r;
    }

    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        // n = 0 gives today and n = 14 gives two weeks back, both formatted as yyyyMMdd.
        c.add(Calendar.DAY_OF_YEAR, -n);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Assumes at least one row; an empty list makes get(-1) throw.
        return rows.get(rows.size() - 1);
    }
}
