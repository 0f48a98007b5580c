/*
 * Checks what the item screen saves and passes on. Do-not-order, reorder and restock levels and a
 * new price go to the stub server, a PO line goes to the local pre-PO list, and picked related
 * items go to the pre-PO and inventory adjust screens. Adjust and transfer-out counts are kept per
 * warehouse. Tests tap the screen's buttons and dialogs, call settle after each action, then read
 * the results from server.data(), CommonUtil's local lists or the visible screen's list adapter.
 * typeNewPrice and sendRelatedItems group the dialog steps the tests reuse.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvAdjustData;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvTransferOutData;
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOData;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransDetailPDAViewModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upretailstub.Js;

/** Item Manager: what the item screen saves on the back-end, and what it hands to the PO and stock screens. */
public class ItemSaveTest extends ItemTestBase {

    @Test
    public void doNotOrderMonthStockAndPriceAreSavedAndShownOnTheNextLookup() {
        openItemScreen("Downtown Store");
        lookup("8801000000028");
        assertFalse(((CheckBox) view(R.id.cbDoNotOrder)).isChecked());
        // Tapping the row around the checkbox saves the change at once, hence the toast before any
        // other save.
        tap(R.id.llDoNotOrder);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.etReorderPoint)).setText("7");
        ((EditText) view(R.id.etRestockLevel)).setText("30");
        // Reorder 7 and restock 30 are saved together by this one button.
        tap(R.id.btnMonthStockSave);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // The keys "1750" are expected to show as 17.50; after save the dialog closes and the
        // screen's price updates.
        PDAItemChangePriceDialog price = typeNewPrice("1750");
        price.findViewById(R.id.btnSave).performClick();
        settle();
        assertFalse(price.isShowing());
        assertEquals("17.50", text(R.id.tvPrice));

        // The saved store record for 100002 in 2001 holds each value: DoNotOrder as "1", and the
        // two levels and the price as numbers.
        JsonObject saved = server.data().itemStore("100002", "2001", false);
        assertEquals("1", Js.s(saved, "DoNotOrder"));
        assertEquals(7, Js.d(saved, "ReorderQty"), 0);
        assertEquals(30, Js.d(saved, "RestockQty"), 0);
        assertEquals(17.5, Js.d(saved, "Price"), 0);

        // A fresh lookup reads the values back, with the levels shown to two decimals.
        lookup("8801000000028");
        assertTrue(((CheckBox) view(R.id.cbDoNotOrder)).isChecked());
        assertEquals("7.00", text(R.id.etReorderPoint));
        assertEquals("30.00", text(R.id.etRestockLevel));
        assertEquals("17.50", text(R.id.tvPrice));
    }

    @Test
    public void aNewPriceMayBeginWithItsPoint() {
        openItemScreen("Downtown Store");
        lookup("8801000000028");
        // Typing a leading point before 1750 still gives 17.50 in the box.
        EditText newPrice = typeNewPrice(".1750").findViewById(R.id.etNewPrice);
        assertEquals("17.50", newPrice.getText().toString());
    }

    /** Opens the price dialog and types the keys one at a time into its new price box. */
    private PDAItemChangePriceDialog typeNewPrice(String keys) {
        tap(R.id.btnChangePrice);
        PDAItemChangePriceDialog price = shown(PDAItemChangePriceDialog.class);
        EditText newPrice = price.findViewById(R.id.etNewPrice);
        // Appending one character at a time makes each key a separate text change, as real typing
        // would, unlike a single setText.
        for (char key : keys.toCharArray()) newPrice.append(String.valueOf(key));
        return price;
    }

    @Test
    public void poAddsTheItemWithTheChosenSupplierPriceToTheLocalPrePO() {
        openItemScreen("Downtown Store");
        lookup("8802000000010");
        tap(R.id.btnPO);
        PDAItemPODialog po = shown(PDAItemPODialog.class);
        ViewGroup suppliers = po.findViewById(R.id.llCustomerPrice);
        // The PO dialog lists the suppliers in this order; clicking the second row picks supplier
        // V300's price of 39.5, and the quantity is set to 4.
        assertEquals(Arrays.asList("Stride Footwear Co.", "Urban Goods Ltd."),
                Arrays.asList(rowText(suppliers, 0, R.id.tvCustomerName), rowText(suppliers, 1, R.id.tvCustomerName)));
        suppliers.getChildAt(1).performClick();
        ((EditText) po.findViewById(R.id.etQty)).setText("4");
        po.findViewById(R.id.btnAdd).performClick();
        settle();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // The local pre-PO list for 2001 now holds exactly that one line, with item, supplier
        // code, price and quantity as chosen.
        List<LocalPrePOData> kept = CommonUtil.getLocalPrePO(main, "2001").prePOList;
        assertEquals(1, kept.size());
        assertEquals("100006", kept.get(0).itemInfo.Item_CODE);
        assertEquals("V300", kept.get(0).customerPriceInfo.Customer_CODE);
        assertEquals(39.5, kept.get(0).customerPriceInfo.Price, 0);
        assertEquals(4, kept.get(0).prePOOrderQuantity, 0);
    }

    @Test
    public void pickedRelatedItemsGoToPrePurchaseOrderAndInventoryAdjust() {
        openItemScreen("Downtown Store");
        sendRelatedItems(R.id.btnPO);
        List<String> codes = new ArrayList<>();
        // Only the two items picked in the dialog reach the pre-PO list, in this order.
        for (Object row : listRows(R.id.lvPrePOData)) codes.add(((LocalPrePOData) row).itemInfo.Item_CODE);
        assertEquals(Arrays.asList("100001", "100004"), codes);

        // Item Manager is reopened from the menu because sending the items left another screen
        // visible.
        screen = (PDAItemFragment) openMenu(main, "Item Manager");
        sendRelatedItems(R.id.btnInvAdjmt);
        codes.clear();
        for (Object row : listRows(R.id.lvInventoryAdjust)) codes.add(((InventoryTransDetailPDAViewModel) row).Item_CODE);
        assertEquals(Arrays.asList("100001", "100004"), codes);
    }

    /** Classic Tee Black M's related list; picks a row, then Classic Tee and Classic Tee White M in the button's multi-select. */
    private void sendRelatedItems(int button) {
        // This is item 100003's barcode. The related row clicked is the list's second child, and
        // the click comes before the given button opens the multi-select.
        lookup("8801000000035");
        tap(R.id.btnRelatedItemExtend);
        ((ViewGroup) view(R.id.llRelatedItem)).getChildAt(1).performClick();
        tap(button);
        PDAItemSearchSelectDialog pick = shown(PDAItemSearchSelectDialog.class);
        ListView rows = pick.findViewById(R.id.lvItemSelect);
        // Rows are picked by their "name / barcode" text.
        pickRow(rows, "Classic Tee / 8801000000011");
        pickRow(rows, "Classic Tee White M / 8801000000042");
        pick.findViewById(R.id.btnSelect).performClick();
        settle();
    }

    @Test
    public void adjustAndTransferOutCountsAreKeptForTheirScreens() {
        openItemScreen("Downtown Store");
        lookup("8801000000028");
        tap(R.id.btnInvAdjmt);
        Dialog adjust = shown(PDAItemInvAdjustDialog.class);
        ViewGroup rows = adjust.findViewById(R.id.llInventory);
        // The adjust dialog lists one row per warehouse with its system count: 8 on the sales
        // floor and 12 in the back room.
        assertEquals("Downtown Sales Floor|8.00", rowText(rows, 0, R.id.tvWareHouseName) + "|" + rowText(rows, 0, R.id.tvSystemInv));
        assertEquals("Downtown Back Room|12.00", rowText(rows, 1, R.id.tvWareHouseName) + "|" + rowText(rows, 1, R.id.tvSystemInv));
        ((EditText) rows.getChildAt(1).findViewById(R.id.etPhysicalInv)).setText("10");
        adjust.findViewById(R.id.btnAdd).performClick();
        settle();
        assertFalse(adjust.isShowing());
        // Only the row given a physical count is kept: W2001A stays empty, while W2001B gets one
        // line with system count 12 and physical count 10.
        assertEquals(0, CommonUtil.searchLocalInvAdustList(main, "2001", "W2001A").invAdjustList.size());
        List<LocalInvAdjustData> counted = CommonUtil.searchLocalInvAdustList(main, "2001", "W2001B").invAdjustList;
        assertEquals(1, counted.size());
        assertEquals("100002", counted.get(0).itemInfo.Item_CODE);
        assertEquals(12, counted.get(0).itemInfo.AvailableQty, 0);
        assertEquals(10, counted.get(0).physicalInventory, 0);

        tap(R.id.btnInventoryTransferOut);
        Dialog out = shown(PDAItemInvTransferOutDialog.class);
        rows = out.findViewById(R.id.llInventory);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etPhysicalInv)).setText("3");
        out.findViewById(R.id.btnAdd).performClick();
        settle();
        assertEquals(0, CommonUtil.searchLocalInvTransferOutList(main, "2001", "W2001B").size());
        List<LocalInvTransferOutData> moved = CommonUtil.searchLocalInvTransferOutList(main, "2001", "W2001A");
        assertEquals(1, moved.size());
        assertEquals("100002", moved.get(0).itemInfo.Item_CODE);
        assertEquals(3, moved.get(0).transferOutQty, 0);
    }

    private List<Object> listRows(int listId) {
        // Reads the adapter items of a list on whichever fragment is visible, that is, the screen
        // the items were sent to.
        ListView lv = main.getVisibleFragment().getView().findViewById(listId);
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(lv.getAdapter().getItem(i));
        return r;
    }

    private static String rowText(ViewGroup rows, int i, int id) {
        // Text of one view inside the i-th child row.
        return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
    }
}
