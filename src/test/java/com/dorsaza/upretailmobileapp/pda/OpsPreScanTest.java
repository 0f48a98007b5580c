/*
 * Checks the POS Item Pre-scan screen, which holds scanned items with a note and saves them as a
 * pre-scan bill for the store. One test picks two items from a search with several matches, scans,
 * and edits a quantity and the note, then reads the bill the stub recorded. The other runs the
 * shared delete-above-selection check on the hold list.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upretailstub.StubData;

/** POS Item Pre-scan. */
public class OpsPreScanTest extends OpsTestBase {

    @Test
    public void scannedItemsAreHeldAndSavedAsAPreScanBill() {
        PDAItemPreScanFragment f = start("POS Item Pre-scan");
        View v = f.getView();
        StubData d = server.data();
        // several items match: two are picked at once
        search(v, "880100000");
        Dialog found = dialog();
        ListView lvFound = found.findViewById(R.id.lvItemSelect);
        pick(lvFound, choice(lvFound, "Baseball Cap / " + barcode(d, "100012")));
        pick(lvFound, choice(lvFound, "Classic Tee Black S / " + barcode(d, "100002")));
        // Both picks are added at once, each at quantity 1.
        click(found, R.id.btnSelect);
        // Scanning the cap again raises its row to 2 and selects it, so the 3 entered next
        // replaces that 2.
        scan(barcode(d, "100012"));
        ListView lv = v.findViewById(R.id.lvPreScanHold);
        assertEquals(Arrays.asList(qty(2), qty(1)), column(lv, R.id.tvQuantity));
        enterQty(v, "3");
        click(v, R.id.llNote);
        ((EditText) v.findViewById(R.id.etNote)).setText("Hold for Mr. Lee");

        assertEquals(Arrays.asList(barcode(d, "100012"), barcode(d, "100002")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(3), qty(1)), column(lv, R.id.tvQuantity));
        // The total sums the quantity column, 3 + 1 = 4, after a T prefix.
        assertEquals("T " + qty(4), text(v, R.id.tvTotal));
        click(v, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        // A successful save clears the total to an empty string.
        assertEquals("", text(v, R.id.tvTotal));
        List<JsonObject> bills = d.table("preScanBills");
        JsonObject bill = bills.get(bills.size() - 1);
        assertEquals(Arrays.asList("1000", "Hold for Mr. Lee"), Arrays.asList(bill.get("Store_CODE").getAsString(), bill.get("Note").getAsString()));
        List<String> lines = new ArrayList<>();
        for (JsonElement l : bill.getAsJsonArray("Lines")) {
            lines.add(l.getAsJsonObject().get("Item_CODE").getAsString() + " " + l.getAsJsonObject().get("Quantity").getAsDouble());
        }
        // The lines follow the list order, with the edited quantity 3 on the cap.
        assertEquals(Arrays.asList("100012 3.0", "100002 1.0"), lines);
    }

    @Test
    public void deletingARowAboveTheSelectedOneKeepsTheQuantityOnTheSelectedItem() {
        PDAItemPreScanFragment f = start("POS Item Pre-scan");
        View v = f.getView();
        scan(barcode(server.data(), "100012"));
        scan(barcode(server.data(), "100002"));
        // Scans 100012 then 100002 before the shared check on the hold list's quantity column.
        deleteTheRowAboveTheSelectedOne(v, R.id.lvPreScanHold, R.id.tvQuantity, "3");
    }
}
