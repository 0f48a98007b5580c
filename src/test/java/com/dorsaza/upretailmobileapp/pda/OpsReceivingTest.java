/*
 * Exercises the Receiving screen at store 2001. Goods are received either against a purchase order
 * found through the search dialog, or by scanning for a chosen supplier into a chosen warehouse.
 * receivingAt2001 opens the screen for the store, and chooseSupplier drives the supplier search
 * dialog, which both the PO search and the screen itself open. The tests check the ordered,
 * received-to-date and received columns and their sums. They then check the stub's stock, the
 * purchase order's status and lines, the bill fields, and the start date sent with the PO search.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Receiving, by purchase order or by scanning for a supplier. */
public class OpsReceivingTest extends OpsTestBase {

    @Test
    public void purchaseOrderOfTheLastMonthIsReceivedWithEditedQuantities() {
        View v = receivingAt2001();
        click(v, R.id.btnPONoSearch);
        Dialog search = dialog();
        ((Spinner) search.findViewById(R.id.spSearchRange)).setSelection(3);
        idle();
        click(search, R.id.btnSupplierSearch);
        // The supplier dialog opens from inside the PO search, and its choice fills the search's
        // supplier field.
        chooseSupplier("North");
        assertEquals("Northwind Apparel", text(root(search), R.id.tvSupplier));
        click(search, R.id.btnSearch);

        // PO-1001 is the only one of store 2001 from V100 in the range: its lines come straight in
        assertFalse(search.isShowing());
        assertEquals("PO-1001", text(v, R.id.etPONo));
        assertEquals("Northwind Apparel", text(v, R.id.etSupplier));
        ListView lv = v.findViewById(R.id.lvReceivingData);
        assertEquals(Arrays.asList(qty(12), qty(12), qty(6)), column(lv, R.id.tvOrdQty));
        assertEquals(Arrays.asList(qty(0), qty(0), qty(0)), column(lv, R.id.tvRTDQty));
        // Received quantities start equal to the ordered ones, since nothing was received to date.
        assertEquals(Arrays.asList(qty(12), qty(12), qty(6)), column(lv, R.id.tvRcvQty));
        pick(lv, 1);
        // Row 1 is 100003, whose received quantity becomes 10 of the 12 ordered.
        enterQty(v, "10");
        scan(barcode(server.data(), "100010"));
        // Yes to the warning adds the off-order item at the top with quantity 1.
        assertEquals("not in purchase order list", answer(true));

        assertEquals(Arrays.asList(barcode(server.data(), "100010"), barcode(server.data(), "100002"),
                barcode(server.data(), "100003"), barcode(server.data(), "100012")), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(1), qty(12), qty(10), qty(6)), column(lv, R.id.tvRcvQty));
        // Ordered sums to 12 + 12 + 6 = 30, and received to 1 + 12 + 10 + 6 = 29.
        assertEquals(Arrays.asList(qty(30), qty(0), qty(29)),
                Arrays.asList(text(v, R.id.tvSumOfQtyOrd), text(v, R.id.tvSumOfQtyRTD), text(v, R.id.tvSumOfRcvQty)));
        click(v, R.id.btnSave);
        // No marks the order as partly received, which gives status P below.
        assertEquals("Yes : all received \n No : partial received", answer(false));

        assertEquals("Saved Successfully", toast());
        assertEquals("", text(v, R.id.etPONo));
        assertEquals(0, lv.getAdapter().getCount());
        // Stock in W2001A rises by each received quantity, including the item not on the order.
        assertEquals(Arrays.asList(8 + 12.0, 6 + 10.0, 9 + 6.0, 7 + 1.0), Arrays.asList(onHand("2001", "W2001A", "100002"),
                onHand("2001", "W2001A", "100003"), onHand("2001", "W2001A", "100012"), onHand("2001", "W2001A", "100010")));
        JsonObject po = server.data().purchaseOrder("PO-1001");
        assertEquals("P", po.get("Status").getAsString());
        List<Double> received = new ArrayList<>();
        for (JsonElement l : po.getAsJsonArray("Lines")) received.add(l.getAsJsonObject().get("InQty").getAsDouble());
        // Only the order's own lines record receipts, in their order; 100010 has no line there.
        assertEquals(Arrays.asList(12.0, 10.0, 6.0), received);
    }

    @Test
    public void scansNeedASupplierAndMakeABillForTheChosenWarehouse() {
        View v = receivingAt2001();
        scan(barcode(server.data(), "100010"));
        // Without a supplier the scan is refused and nothing is added.
        assertEquals("Please select a supplier", toast());
        ListView lv = v.findViewById(R.id.lvReceivingData);
        assertEquals(0, lv.getAdapter().getCount());

        click(v, R.id.btnSupplierSearch);
        chooseSupplier("Urban");
        assertEquals("Urban Goods Ltd.", text(v, R.id.etSupplier));
        ((Spinner) v.findViewById(R.id.spWareHouse)).setSelection(1);
        idle();
        scan(barcode(server.data(), "100010"));
        scan(barcode(server.data(), "100008"));
        scan(barcode(server.data(), "100010"));
        assertEquals(Arrays.asList(barcode(server.data(), "100010"), barcode(server.data(), "100008")), column(lv, R.id.tvBarcode));
        // The repeat scan of 100010 adds to its row, giving 2, and the sum is 2 + 1 = 3.
        assertEquals(Arrays.asList(qty(2), qty(1)), column(lv, R.id.tvRcvQty));
        assertEquals(qty(3), text(v, R.id.tvSumOfRcvQty));
        click(v, R.id.btnSave);

        assertEquals("Saved Successfully", toast());
        assertEquals(2, onHand("2001", "W2001B", "100010"), 0);
        assertEquals(1, onHand("2001", "W2001B", "100008"), 0);
        List<JsonObject> bills = server.data().table("purchaseBills");
        JsonObject bill = bills.get(bills.size() - 1);
        // The supplier chosen as Urban is stored as V300 in the bill's Customer_CODE.
        assertEquals(Arrays.asList("V300", "W2001B"), Arrays.asList(bill.get("Customer_CODE").getAsString(), bill.get("Warehouse_CODE").getAsString()));
    }

    @Test
    public void deletingARowAboveTheSelectedOneKeepsTheQuantityOnTheSelectedItem() {
        View v = receivingAt2001();
        click(v, R.id.btnSupplierSearch);
        chooseSupplier("Urban");
        scan(barcode(server.data(), "100010"));
        scan(barcode(server.data(), "100008"));
        // The supplier is chosen first because scans are refused without one; 4 is the entered
        // quantity for the shared check.
        deleteTheRowAboveTheSelectedOne(v, R.id.lvReceivingData, R.id.tvRcvQty, "4");
    }

    @Test
    public void thisMonthSearchesFromTheFirstOfTheMonth() {
        View v = receivingAt2001();
        click(v, R.id.btnPONoSearch);
        Dialog search = dialog();
        ((Spinner) search.findViewById(R.id.spSearchRange)).setSelection(2);
        idle();
        click(search, R.id.btnSearch);

        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The dialog shows the start as MM/dd/yyyy, while the request sends it as yyyyMMdd.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(first.getTime()), text(root(search), R.id.tvSearchStart));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(first.getTime()),
                lastRequest("GetMobileSearchPO").getAsJsonObject("Body").get("StartDate").getAsString());
    }

    /** The Receiving screen of store 2001 (warehouses W2001A, W2001B). */
    private View receivingAt2001() {
        PDAReceivingFragment f = start("Receiving");
        pickStore(f, "2001");
        return f.getView();
    }

    /** In the supplier search on screen: searches the text and selects the first supplier found. */
    private void chooseSupplier(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.etSupplier)).setText(text);
        click(d, R.id.btnSearch);
        // Picks the first row found, so the search text must bring the wanted supplier to the top.
        pick(d.findViewById(R.id.lvItemSelect), 0);
        click(d, R.id.btnSelect);
    }
}
