/*
 * Drives the Pre-Purchase Order screen, whose rows come from a list kept by the Item screen, from
 * scans, and from a style parent's child picker, and are then saved as a batch. The tests check
 * the quantity, on-hand and ordered columns and their sums, and read the batch lines the stub
 * recorded. They also cover refusal of a zero quantity and of a related row left at zero. The last
 * test shares the delete-above-selection check with the other list screens.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upretailstub.StubData;

/** Pre-Purchase Order. */
public class OpsPrePOTest extends OpsTestBase {

    @Test
    public void prePOFromTheItemScreensListScansAndAStyleChildIsSent() {
        main = openMain();
        // the Item screen keeps 5 caps for the second supplier (V300 at 4.25)
        click(itemScreen("100012").getView(), R.id.btnPO);
        Dialog po = dialog();
        ((LinearLayout) po.findViewById(R.id.llCustomerPrice)).getChildAt(1).performClick();
        ((EditText) po.findViewById(R.id.etQty)).setText("5");
        // Add keeps the row with the chosen supplier and price; Pre-Purchase Order offers it when
        // opened, as the next prompt shows.
        click(po, R.id.btnAdd);

        PDAPrePOFragment f = open("Pre-Purchase Order");
        assertEquals("Do you want Loading Local Pre PO Data?", answer(true));
        View v = f.getView();
        scan(barcode(server.data(), "100006"));
        // The second scan of 100006 raises its quantity to 2 rather than adding a row.
        scan(barcode(server.data(), "100006"));
        // the style parent is not ordered itself: one of its children is picked
        scan(barcode(server.data(), "100001"));
        Dialog children = dialog();
        ListView lvChildren = children.findViewById(R.id.lvItemSelect);
        pick(lvChildren, choice(lvChildren, "Classic Tee Black M / " + barcode(server.data(), "100003")));
        click(children, R.id.btnSelect);
        // The quantity goes to the child just chosen, 100003, which then sits at the top.
        enterQty(v, "3");

        ListView lv = v.findViewById(R.id.lvPrePOData);
        StubData d = server.data();
        // the style query of HQ covers all stores ("%"); scans and the kept row are of store 1000
        double[] onHand = {d.onHand("%", null, "100003"), d.onHand("1000", null, "100006"), d.onHand("1000", null, "100012")};
        assertEquals(Arrays.asList(barcode(d, "100003"), barcode(d, "100006"), barcode(d, "100012")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(3), qty(2), qty(5)), column(lv, R.id.tvQty));
        assertEquals(Arrays.asList(qty(onHand[0]), qty(onHand[1]), qty(onHand[2])), column(lv, R.id.tvOnHand));
        assertEquals(Arrays.asList(qty(12), qty(0), qty(0)), column(lv, R.id.tvOrderedQty));
        // The sums are column totals: 3 + 2 + 5 = 10 and 12 + 0 + 0 = 12.
        assertEquals(Arrays.asList(qty(10), qty(onHand[0] + onHand[1] + onHand[2]), qty(12)),
                Arrays.asList(text(v, R.id.tvSumOfQty), text(v, R.id.tvSumOfOnHand), text(v, R.id.tvSumOfOrderedQty)));
        click(v, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        assertEquals(0, lv.getAdapter().getCount());
        List<JsonObject> batches = d.table("prePOBatches");
        List<String> lines = new ArrayList<>();
        for (JsonElement l : batches.get(batches.size() - 1).getAsJsonArray("Lines")) {
            JsonObject o = l.getAsJsonObject();
            lines.add(o.get("Store_CODE").getAsString() + " " + o.get("Item_CODE").getAsString() + " " + o.get("Vendor_CODE").getAsString()
                    + " " + o.get("Quantity").getAsDouble() + " " + o.get("Price").getAsDouble());
        }
        // Each line carries the supplier and price its row came with; the kept row keeps V300 at
        // 4.25 from the Item screen.
        assertEquals(Arrays.asList("1000 100003 V100 3.0 6.0", "1000 100006 V200 2.0 38.0", "1000 100012 V300 5.0 4.25"), lines);
        // the kept list was sent: it is not offered again
        AlertDialog asked = question();
        open("Item Manager");
        open("Pre-Purchase Order");
        // After the save, reopening finds the older prompt still the newest, so the kept list was
        // not offered again.
        assertSame(asked, question());
    }

    @Test
    public void zeroQuantityIsRefusedAndARelatedRowLeftAtZeroIsNotSaved() {
        PDAPrePOFragment f = start("Pre-Purchase Order");
        View v = f.getView();
        scan(barcode(server.data(), "100006"));
        enterQty(v, "0");
        // The zero is refused, and the row keeps its quantity of 1.
        assertEquals("Please input qty", toast());
        // Loads 100006's related item, 100007, as a new row at quantity 0.
        click(v, R.id.tvLoadRelatedItem);

        ListView lv = v.findViewById(R.id.lvPrePOData);
        assertEquals(Arrays.asList(barcode(server.data(), "100006"), barcode(server.data(), "100007")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(1), qty(0)), column(lv, R.id.tvQty));
        click(v, R.id.btnSave);
        // The save fails naming the zero-quantity row's item, and both rows stay on the list.
        assertEquals("Failed to save : Invalid quantity for Trail Runner Shoe 43", toast());
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void deletingARowAboveTheSelectedOneKeepsTheQuantityOnTheSelectedItem() {
        PDAPrePOFragment f = start("Pre-Purchase Order");
        View v = f.getView();
        scan(barcode(server.data(), "100006"));
        scan(barcode(server.data(), "100012"));
        // After scanning 100006 and 100012, the shared check runs on this list's quantity column
        // with 3 as the entered quantity.
        deleteTheRowAboveTheSelectedOne(v, R.id.lvPrePOData, R.id.tvQty, "3");
    }
}
