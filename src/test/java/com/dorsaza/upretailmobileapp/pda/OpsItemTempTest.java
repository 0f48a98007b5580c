/*
 * Covers the Item Temp List screen, where each scanned item gets a reason, either picked from
 * preset choices or typed as free text. The list is saved on the device under the current store.
 * Both tests scan, open a row's reason dialog with openReason, and set the reason by picking or
 * with typeReason. They then check the reason and on-hand columns, and the first also reloads per
 * store and reads the saved local data.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemTempData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Item Temp List: scanned items with reasons, kept on the device per store. */
public class OpsItemTempTest extends OpsTestBase {

    @Test
    public void scannedItemsWithReasonsAreKeptOnTheDevicePerStore() {
        PDAItemTempListFragment f = start("Item Temp List");
        View v = f.getView();
        ListView lv = v.findViewById(R.id.lvItemTempData);
        scan(barcode(server.data(), "100002"));
        // New scans go to the top, so row 0 is the item just scanned.
        Dialog reasons = openReason(lv, 0);
        ListView choices = reasons.findViewById(R.id.lvItemSelect);
        // the preset reasons are the stand-in's reason codes of kind L
        assertEquals(Arrays.asList("Damaged", "Reorder needed", "Display item", "Price label wrong"), column(choices, R.id.tvName));
        pick(choices, 2);
        click(reasons, R.id.btnSelect);
        // the reason chosen last is the one new rows start with
        scan(barcode(server.data(), "100010"));
        // Row 0 is now 100010, which began with Display item; the typed free-text reason replaces
        // it for that row only.
        typeReason(openReason(lv, 0), "Shelf gap");
        scan(barcode(server.data(), "100010"));
        // A repeated scan is refused with a toast and adds no row.
        assertEquals("Same item exists!", toast());

        // On hand is the store's total over all warehouses, read with a null warehouse.
        assertEquals(Arrays.asList(qty(onHand("1000", null, "100010")), qty(onHand("1000", null, "100002"))), column(lv, R.id.tvOnHand));
        assertEquals(Arrays.asList("Shelf gap", "Display item"), column(lv, R.id.tvReason));
        click(v, R.id.btnSave);
        assertEquals("Do you want to save?", answer(true));
        // Switching to store 2001 shows its own empty list, and returning to 1000 reloads the
        // saved rows.
        pickStore(f, "2001");
        assertEquals(0, lv.getAdapter().getCount());
        pickStore(f, "1000");

        assertEquals(Arrays.asList(barcode(server.data(), "100010"), barcode(server.data(), "100002")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList("Shelf gap", "Display item"), column(lv, R.id.tvReason));
        List<String> codes = new ArrayList<>();
        for (LocalItemTempData t : CommonUtil.getLocalItemTemp(main, "1000").itemTempList) codes.add(t.reasonCode);
        // A typed reason is stored with an empty code and a preset one with its reason code, here
        // L03 for Display item.
        assertEquals(Arrays.asList("", "L03"), codes);
    }

    @Test
    public void theCurrentFreeTextReasonIsTheOneSelectedWhenTheReasonsOpen() {
        PDAItemTempListFragment f = start("Item Temp List");
        ListView lv = f.getView().findViewById(R.id.lvItemTempData);
        scan(barcode(server.data(), "100002"));
        typeReason(openReason(lv, 0), "Aisle 3");
        // 100010 takes row 0 and starts with Aisle 3, then is changed to Aisle 5; row 1 keeps
        // Aisle 3.
        scan(barcode(server.data(), "100010"));
        typeReason(openReason(lv, 0), "Aisle 5");

        Dialog reasons = openReason(lv, 1);
        ListView choices = reasons.findViewById(R.id.lvItemSelect);
        // Free-text reasons appear among the choices, and the row's current one is preselected.
        assertEquals("Aisle 3", text(row(choices, choices.getCheckedItemPosition()), R.id.tvName));
        click(reasons, R.id.btnSelect);
        assertEquals(Arrays.asList("Aisle 5", "Aisle 3"), column(lv, R.id.tvReason));
    }

    /** Taps a row's reason; returns the reason dialog. */
    private Dialog openReason(ListView lv, int pos) {
        // The tap target is the row's reason area, not the row itself.
        row(lv, pos).findViewById(R.id.llReason).performClick();
        idle();
        return dialog();
    }

    /**
     * Types a free-text reason into the open reason dialog and confirms it with Select.
     */
    private void typeReason(Dialog reasons, String reason) {
        ((EditText) reasons.findViewById(R.id.etReason)).setText(reason);
        click(reasons, R.id.btnSelect);
    }
}
