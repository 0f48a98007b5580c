/*
 * Exercises the inventory-adjust screen in its two modes. Inventory Adjust is entered from the
 * Item screen with a count and related items, and Physical Inventory is filled by scans for one
 * warehouse. Each test drives taps, scans and quantity entry on the list, and checks the on-hand,
 * counted and difference columns. It then saves and reads the stub's stock per store, warehouse
 * and item to confirm what the save wrote.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorsaza.upretailmobileapp.R;

import org.junit.Test;

import java.util.Arrays;

import upretailstub.StubData;

/** Inventory Adjust and Physical Inventory, PDAInventoryAdjustFragment in both modes. */
public class OpsCountTest extends OpsTestBase {

    @Test
    public void adjustTakesTheItemScreensCountsItsRelatedItemsAndScansAndMovesTheStock() {
        PDAInventoryAdjustFragment adjust = start("Inventory Adjust");
        StubData d = server.data();
        // at HQ (store 1000) the Item screen counts 5 white tees M in W1000A (36 on hand) and hands over two of its
        // style; it asks those for all stores (100005: 37, 100002: 65), but the rows show W1000A's stock (30, 40)
        PDAItemFragment item = itemScreen("100004");
        // Enters 5 as this item's count on the Item screen before the related items are chosen, so
        // the adjust list opens with 5 on its first row.
        warehouseQtys(item, R.id.btnInvAdjmt, "5");
        click(item.getView(), R.id.btnSameStyleItemExtend);
        ((LinearLayout) item.getView().findViewById(R.id.llSameStyleItem)).getChildAt(1).performClick();
        click(item.getView(), R.id.btnInvAdjmt);
        Dialog related = dialog();
        ListView lvRelated = related.findViewById(R.id.lvItemSelect);
        // The related dialog takes several picks; both are ticked before Select, and they follow
        // the Item screen's own item on the adjust list.
        pick(lvRelated, choice(lvRelated, "Classic Tee Black S / " + barcode(d, "100002")));
        pick(lvRelated, choice(lvRelated, "Classic Tee White L / " + barcode(d, "100005")));
        click(related, R.id.btnSelect);

        assertEquals("Inventory Adjust", text(adjust.getView(), R.id.tvTitle));
        // Yes loads the rows handed over from the Item screen, in the order handed over, with the
        // Item screen's item first.
        assertEquals("Do you want Loading Local Inventory Adjust Data?", answer(true));
        View v = adjust.getView();
        ListView lv = v.findViewById(R.id.lvInventoryAdjust);
        assertEquals(Arrays.asList(barcode(d, "100004"), barcode(d, "100002"), barcode(d, "100005")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(5), qty(0), qty(0)), column(lv, R.id.tvQty));
        // Scanning a row already on the list moves it to the top and selects it, so the 3 entered
        // next lands on 100005. The list becomes 100005, 100004, 100002, and row 2 is then 100002.
        scan(barcode(d, "100005"));
        enterQty(v, "3");
        pick(lv, 2);
        enterQty(v, "5");

        assertEquals(Arrays.asList(barcode(d, "100005"), barcode(d, "100004"), barcode(d, "100002")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(30), qty(36), qty(40)), column(lv, R.id.tvOnHand));
        assertEquals(Arrays.asList(qty(3), qty(5), qty(5)), column(lv, R.id.tvQty));
        // The difference is count minus on hand: 3 - 30 = -27, 5 - 36 = -31, 5 - 40 = -35.
        assertEquals(Arrays.asList(qty(-27), qty(-31), qty(-35)), column(lv, R.id.tvProcQty));
        click(v, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        assertEquals(0, lv.getAdapter().getCount());
        // After the save the W1000A stock equals the counts (30 becomes 3), so the save sets the
        // stock to the count rather than adding to it.
        assertEquals(Arrays.asList(3.0, 5.0, 5.0),
                Arrays.asList(onHand("1000", "W1000A", "100005"), onHand("1000", "W1000A", "100004"), onHand("1000", "W1000A", "100002")));
        // the counts kept on the device were saved with the rest: they are not offered again
        AlertDialog asked = question();
        open("Item Manager");
        open("Inventory Adjust");
        // The same prompt object is still the newest after reopening the screen, which shows that
        // no new loading question was raised.
        assertSame(asked, question());
    }

    @Test
    public void physicalCountOfTheChosenWarehouseSetsItsStock() {
        PDAInventoryAdjustFragment count = start("Physical Inventory");
        pickStore(count, "2001");
        View v = count.getView();
        Spinner warehouses = v.findViewById(R.id.spWareHouse);
        // Position 1 is W2001B, the warehouse whose stock changes in the final check.
        warehouses.setSelection(1);
        idle();
        scan(barcode(server.data(), "100009"));
        scan(barcode(server.data(), "100012"));
        // A second scan of 100009 adds to its row and moves it back to the top. It counts 2, and
        // position 1 becomes 100012 for the 5 entered next.
        scan(barcode(server.data(), "100009"));
        ListView lv = v.findViewById(R.id.lvInventoryAdjust);
        pick(lv, 1);
        enterQty(v, "5");
        // changing the warehouse with a count open asks first; No keeps both
        warehouses.setSelection(0);
        idle();
        // Answering No keeps the selection at position 1 and the list as it was.
        assertEquals("Do you want to remove inventory list all?", answer(false));
        assertEquals(1, warehouses.getSelectedItemPosition());

        assertEquals("Physical Inventory", text(v, R.id.tvTitle));
        assertEquals(Arrays.asList(barcode(server.data(), "100009"), barcode(server.data(), "100012")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(30), qty(6)), column(lv, R.id.tvOnHand));
        // In physical mode the entered-quantity column is hidden, and the count appears in the
        // difference column instead.
        assertEquals(Arrays.asList(View.GONE, View.GONE),
                Arrays.asList(row(lv, 0).findViewById(R.id.tvQty).getVisibility(), row(lv, 1).findViewById(R.id.tvQty).getVisibility()));
        assertEquals(Arrays.asList(qty(2), qty(5)), column(lv, R.id.tvProcQty));
        click(v, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        // Only W2001B is set to the counts, 2 and 5; W2001A keeps 20 and 9.
        assertEquals(Arrays.asList(2.0, 5.0, 20.0, 9.0), Arrays.asList(onHand("2001", "W2001B", "100009"),
                onHand("2001", "W2001B", "100012"), onHand("2001", "W2001A", "100009"), onHand("2001", "W2001A", "100012")));
    }
}
