/*
 * Checks the item screen's expandable sections against figures computed separately from the stub
 * server's data: the info panel with its month/week sales summary, other stores' history, stock
 * per store, the related, same-brand, same-style and box lists, and the picture. Each test opens
 * the screen, looks an item up, taps section buttons, then compares "|"-joined view texts with
 * expected strings. texts and rows flatten views into those strings, while salesRow, relatedRow,
 * family and sorted build the expected side from the data. testData attaches a small PNG to item
 * 100006 and, for one test only, adds a second tee that shares 100003's size and colour.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import upretailstub.Js;

/** Item Manager: the item's info, its sales summary and history, stock by store and related items. */
public class ItemInfoTest extends ItemTestBase {
    /**
     * Day windows passed to sold for the four month columns, in the same order as the "1 M … 12 M
     * Sold" titles; 91 and 182 stand for three and six months.
     */
    private static final int[] MONTH_DAYS = {30, 91, 182, 365};
    /**
     * Week windows for the same four columns once the toggle reads "W": one to four weeks.
     */
    private static final int[] WEEK_DAYS = {7, 14, 21, 28};
    /**
     * Column views of a summary row, left to right; texts joins them with "|" in this order, so
     * they line up with salesRow's output.
     */
    private static final int[] SUMMARY = {R.id.tvHistory1, R.id.tvHistory2, R.id.tvHistory3, R.id.tvHistory4};
    private static final int[] SUMMARY_TITLES = {R.id.tvHistory1Title, R.id.tvHistory2Title, R.id.tvHistory3Title, R.id.tvHistory4Title};

    @Test
    public void itemInfoAndTheMonthAndWeekSalesSummary() {
        openItemScreen("Downtown Store");
        lookup("8802000000010");
        JsonObject it = item("100006");
        // The summary fields are read only after btnItemInfoMore opens the info section.
        tap(R.id.btnItemInfoMore);
        assertEquals(Js.s(it, "ItemTypeName"), text(R.id.tvItemType));
        assertEquals(Js.s(it, "Color"), text(R.id.tvColor));
        assertEquals(Js.s(it, "ItemSize"), text(R.id.tvSize));
        assertEquals(Js.s(it, "Brand"), text(R.id.tvBrand));
        // The screen shows the supplier's name, so the expected value maps the item's
        // PrimaryVendor code through vendorName.
        assertEquals(server.data().vendorName(Js.s(it, "PrimaryVendor")), text(R.id.tvPrimarySupplier));

        assertEquals(salesRow("2001", "100006", MONTH_DAYS), texts(screen.getView(), SUMMARY));
        assertEquals("1 M Sold|3 M Sold|6 M Sold|12 M Sold", texts(screen.getView(), SUMMARY_TITLES));
        // btnMonthWeek toggles: the first tap switches to week figures and relabels the button
        // "W", and the second tap brings back the month figures.
        tap(R.id.btnMonthWeek);
        assertEquals("W", text(R.id.btnMonthWeek));
        assertEquals(salesRow("2001", "100006", WEEK_DAYS), texts(screen.getView(), SUMMARY));
        assertEquals("1 W Sold|2 W Sold|3 W Sold|4 W Sold", texts(screen.getView(), SUMMARY_TITLES));
        tap(R.id.btnMonthWeek);
        assertEquals(salesRow("2001", "100006", MONTH_DAYS), texts(screen.getView(), SUMMARY));
    }

    @Test
    public void otherStoresSalesHistoryAndInventoryByStore() {
        openItemScreen("Downtown Store");
        lookup("8802000000010");
        tap(R.id.btnHistoryExtend);
        // Other stores' rows leave out 2001; each row is the store name followed by four sold
        // figures, and btnOtherWeek switches them to week windows.
        assertEquals(otherStores(MONTH_DAYS), rows(view(R.id.llHistoryOtherStore), R.id.tvStoreName, SUMMARY));
        tap(R.id.btnOtherWeek);
        assertEquals(otherStores(WEEK_DAYS), rows(view(R.id.llHistoryOtherStore), R.id.tvStoreName, SUMMARY));

        tap(R.id.btnInventoryExtend);
        List<String> expected = new ArrayList<>();
        double onHand = 0, available = 0;
        for (JsonObject st : server.data().stores()) {
            String store = Js.s(st, "Store_CODE");
            // Available is on hand less committed for the store with no warehouse given; for
            // example, 12 on hand and 2 committed gives 10.
            double oh = server.data().onHand(store, null, "100006"), av = oh - server.data().committed(store, null, "100006");
            expected.add(Js.s(st, "StoreName") + "|" + FMT.format(oh) + "|" + FMT.format(av));
            onHand += oh;
            available += av;
        }
        // One row per store in the order stores() returns them; the totals are plain sums of those
        // same per-store figures.
        assertEquals(expected, rows(view(R.id.llStoreInventoryData), R.id.tvStoreName, R.id.tvOnHand, R.id.tvAvailable));
        assertEquals(FMT.format(onHand), text(R.id.tvInventoryOnHandTotal));
        assertEquals(FMT.format(available), text(R.id.tvInventoryAvailableTotal));
    }

    @Test
    public void relatedItemsAsListBySizeAndAsColourSizeGrid() {
        openItemScreen("Downtown Store");
        lookup("8801000000035");
        // family leaves out the looked-up item 100003, so the list shows only its siblings, in
        // name order.
        List<JsonObject> family = family("100003");
        tap(R.id.btnRelatedItemExtend);
        List<String> list = new ArrayList<>();
        for (JsonObject it : family) list.add(relatedRow(it));
        assertEquals(list, rows(view(R.id.llRelatedItem), R.id.tvItem, RELATED));

        tap(R.id.btnRelatedItemType2);
        List<String> bySize = new ArrayList<>();
        // Size view expectation: sizes and colours are sorted as strings, so "L" comes before "M"
        // and "S". A colour line appears under a size only when an item with that size and colour
        // exists.
        for (String size : sorted(family, "ItemSize")) {
            bySize.add(size);
            for (String colour : sorted(family, "Color")) {
                JsonObject it = cell(family, size, colour);
                if (it != null) bySize.add(colour + "|" + FMT.format(onHand(it)));
            }
        }
        assertEquals(bySize, sizeGroups());

        tap(R.id.btnRelatedItemType3);
        List<String> grid = new ArrayList<>();
        // The grid header is an empty corner cell followed by every size. Each later row is a
        // colour with one on-hand cell per size, left empty where no item has that combination.
        // For example, with sizes L and M and White only in M, the row is "White", then an empty L
        // cell, then M's on hand.
        grid.add("|" + String.join("|", sorted(family, "ItemSize")));
        for (String colour : sorted(family, "Color")) {
            StringBuilder b = new StringBuilder(colour);
            for (String size : sorted(family, "ItemSize")) {
                JsonObject it = cell(family, size, colour);
                b.append("|").append(it == null ? "" : FMT.format(onHand(it)));
            }
            grid.add(b.toString());
        }
        assertEquals(grid, grid());
    }

    @Test
    public void sameBrandSameStyleAndRelatedBoxItems() {
        openItemScreen("Downtown Store");
        lookup("8801000000035");
        tap(R.id.btnSameBrandItemExtend);
        // The same-brand and same-style lists use relatedRows on the Brand and Standard fields;
        // each leaves out 100003 and any inactive item.
        assertEquals(relatedRows("100003", "Brand"), rows(view(R.id.llSameBrandItem), R.id.tvItem, RELATED));
        tap(R.id.btnSameStyleItemExtend);
        assertEquals(relatedRows("100003", "Standard"), rows(view(R.id.llSameStyleItem), R.id.tvItem, RELATED));
        // For this item the box section button is GONE; after the next barcode brings up 100008,
        // it can be tapped and lists the items in the same BoxGroup.
        assertEquals(View.GONE, view(R.id.btnRelatedBoxItemExtend).getVisibility());

        lookup("8803000000019");
        tap(R.id.btnRelatedBoxItemExtend);
        assertEquals(relatedRows("100008", "BoxGroup"), rows(view(R.id.llRelatedBoxItem), R.id.tvItem, RELATED));
    }

    @Test
    public void theItemImageShowsWhenASectionIsOpened() {
        openItemScreen("Downtown Store");
        lookup("8802000000010");
        // Just after lookup the picture view has no drawable; the image appears only once a
        // section is opened.
        assertEquals(null, ((ImageView) view(R.id.ivPicture)).getDrawable());
        tap(R.id.btnItemInfoMore);
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.ivPicture)).getDrawable()).getBitmap();
        // 40×30 matches the blank PNG that testData attaches to 100006, so the bitmap is shown at
        // its own size.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    @Test
    public void switchingRelatedViewsKeepsEachRowsOwnQuantities() {
        openItemScreen("Downtown Store");
        lookup("8801000000028");
        tap(R.id.btnRelatedItemExtend);
        tap(R.id.btnRelatedItemType2);
        // 100003 and its copy 100013 are both Black M, so the size view is expected to show a
        // single Black line carrying their summed on hand in 2001: the copy's 3 plus 100003's own
        // stock.
        String blackM = FMT.format(server.data().onHand("2001", null, "100003") + server.data().onHand("2001", null, "100013"));
        assertTrue(sizeGroups().contains("Black|" + blackM));
        // Switching to the list and back must keep the sum: the list still shows 100003's own row,
        // and the size view again shows the combined figure.
        tap(R.id.btnRelatedItemType1);
        assertTrue(rows(view(R.id.llRelatedItem), R.id.tvItem, RELATED).contains(relatedRow(item("100003"))));
        tap(R.id.btnRelatedItemType2);
        assertTrue(sizeGroups().contains("Black|" + blackM));
    }

    @Test
    public void aNewItemDropsThePreviousItemsPictureAndRelatedPick() {
        openItemScreen("Downtown Store");
        lookup("8802000000010");
        tap(R.id.btnItemInfoMore);
        tap(R.id.btnSameStyleItemExtend);
        // With the info section and same-style list open, the picture is shown; the list's second
        // child is then clicked to pick a related row.
        assertTrue(((ImageView) view(R.id.ivPicture)).getDrawable() != null);
        ((ViewGroup) view(R.id.llSameStyleItem)).getChildAt(1).performClick();

        scan("8801000000028");
        // Scanning another item clears the picture, and the PO dialog describes the scanned item
        // rather than the related row picked before.
        assertEquals(null, ((ImageView) view(R.id.ivPicture)).getDrawable());
        tap(R.id.btnPO);
        assertEquals("Classic Tee Black S", ((TextView) shown(PDAItemPODialog.class).findViewById(R.id.tvDescription)).getText().toString());
    }

    /** Gives item 100006 a 40×30 picture; the grid test gets a second "Black M" tee (100013) in 2001. */
    @Override
    protected JsonObject testData() throws Exception {
        JsonObject data = super.testData();
        // Writes an all-black 40×30 RGB image as PNG bytes and stores them Base64-encoded in
        // itemImages under 100006.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        data.getAsJsonArray("itemImages").add(Js.obj("Item_CODE", "100006", "Image", Base64.getEncoder().encodeToString(png.toByteArray())));
        // The extra tee is added only when the running method's name starts with this prefix, so
        // the TestName rule must already hold the name when testData runs.
        if (name.getMethodName().startsWith("switchingRelatedViews")) {
            // deepCopy keeps 100003's other fields, size and colour included, so only code,
            // barcode and name differ; the stock line gives the copy 3 on hand and none committed
            // in 2001's W2001A.
            JsonObject tee = item(data, "100003").deepCopy();
            tee.addProperty("Item_CODE", "100013");
            tee.addProperty("Barcode", "8801000000134");
            tee.addProperty("ItemName", "Classic Tee Black M Promo");
            data.getAsJsonArray("items").add(tee);
            data.getAsJsonArray("stock").add(Js.obj("Store_CODE", "2001", "Warehouse_CODE", "W2001A", "Item_CODE", "100013", "OnHand", 3, "Committed", 0));
        }
        return data;
    }

    /**
     * Finds an item in the raw test data before any server holds it; an unknown code fails the
     * test with an AssertionError carrying that code.
     */
    private static JsonObject item(JsonObject data, String code) {
        for (JsonElement e : data.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("Item_CODE").getAsString().equals(code)) return e.getAsJsonObject();
        }
        throw new AssertionError(code);
    }

    @Rule
    public TestName name = new TestName();

    /**
     * Column views of a related-item row after its tvItem cell, in the same order as relatedRow's
     * fields.
     */
    private static final int[] RELATED = {R.id.tvSizeColor, R.id.tvOnHand, R.id.tv1MSold, R.id.tv12MSold};

    /** The active items sharing the field's value with the item, by name, without the item. */
    private List<String> relatedRows(String code, String field) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject it : server.data().items()) {
            // An item is dropped as inactive only when its Active field equals the string "false".
            if (!Js.s(it, "Item_CODE").equals(code) && Js.s(it, field).equals(Js.s(item(code), field))
                    && !"false".equals(Js.s(it, "Active"))) r.add(it);
        }
        // Sorting by ItemName matches the order the screen is asserted to list them in.
        r.sort((a, b) -> Js.s(a, "ItemName").compareTo(Js.s(b, "ItemName")));
        List<String> rows = new ArrayList<>();
        for (JsonObject it : r) rows.add(relatedRow(it));
        return rows;
    }

    /** The item's style family (same parent), by name, without the item. */
    private List<JsonObject> family(String code) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject it : server.data().items()) {
            if (!Js.s(it, "Item_CODE").equals(code) && Js.s(it, "ParentsItemCode").equals(Js.s(item(code), "ParentsItemCode"))) r.add(it);
        }
        r.sort((a, b) -> Js.s(a, "ItemName").compareTo(Js.s(b, "ItemName")));
        return r;
    }

    /**
     * Expected text of one related row, in the order rows() reads it: "name / barcode", "size -
     * colour", on hand, 30-day sold and 365-day sold, all for store 2001.
     */
    private String relatedRow(JsonObject it) {
        return Js.s(it, "ItemName") + " / " + Js.s(it, "Barcode") + "|" + Js.s(it, "ItemSize") + " - " + Js.s(it, "Color")
                + "|" + FMT.format(onHand(it)) + "|" + FMT.format(sold("2001", Js.s(it, "Item_CODE"), 30))
                + "|" + FMT.format(sold("2001", Js.s(it, "Item_CODE"), 365));
    }

    /**
     * On hand in store 2001, with no warehouse given.
     */
    private double onHand(JsonObject it) {
        return server.data().onHand("2001", null, Js.s(it, "Item_CODE"));
    }

    private static List<String> sorted(List<JsonObject> items, String field) {
        List<String> r = new ArrayList<>();
        // Keeps each value once in first-seen order, then sorts the values as strings, so "XL"
        // lands after "S".
        for (JsonObject it : items) if (!r.contains(Js.s(it, field))) r.add(Js.s(it, field));
        java.util.Collections.sort(r);
        return r;
    }

    private static JsonObject cell(List<JsonObject> items, String size, String colour) {
        // Returns the first item with that size and colour, or null, so callers leave that line
        // out or that cell blank.
        for (JsonObject it : items) if (Js.s(it, "ItemSize").equals(size) && Js.s(it, "Color").equals(colour)) return it;
        return null;
    }

    /** The size view: a size title row, then "colour|on hand" rows. */
    private List<String> sizeGroups() {
        ViewGroup list = view(R.id.llRelatedItem);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a tvColor view are size titles and give only their size; every other
            // row gives "colour|on hand".
            r.add(row.findViewById(R.id.tvColor) == null ? texts(row, R.id.tvSize) : texts(row, R.id.tvColor, R.id.tvOnHand));
        }
        return r;
    }

    /** The grid view: "|sizes…" then "colour|on hand per size…" rows. */
    private List<String> grid() {
        // The grid is the related list's first child. Its child 0 holds the colour labels, and
        // child 1's first child holds the cell rows, with row 0 being the size header.
        ViewGroup grid = (ViewGroup) ((ViewGroup) view(R.id.llRelatedItem)).getChildAt(0);
        ViewGroup colours = (ViewGroup) grid.getChildAt(0);
        ViewGroup cells = (ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        List<String> r = new ArrayList<>();
        r.add("|" + joined((ViewGroup) cells.getChildAt(0)));
        // Colour labels are read at odd indexes 1, 3, 5…, and each is paired with the cell row at
        // the same index.
        for (int c = 1; c < colours.getChildCount(); c += 2) {
            r.add(((TextView) colours.getChildAt(c)).getText() + "|" + joined((ViewGroup) cells.getChildAt(c)));
        }
        return r;
    }

    /**
     * Joins the text of every child in the row with "|"; each child is cast to TextView.
     */
    private static String joined(ViewGroup g) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) r.add(((TextView) g.getChildAt(i)).getText().toString());
        return String.join("|", r);
    }

    /** "Head Office|1|2|3|4"-like rows for every store but the searched one (2001). */
    private List<String> otherStores(int[] days) {
        List<String> r = new ArrayList<>();
        for (JsonObject st : server.data().stores()) {
            String store = Js.s(st, "Store_CODE");
            if (!store.equals("2001")) r.add(Js.s(st, "StoreName") + "|" + salesRow(store, "100006", days));
        }
        return r;
    }

    private String salesRow(String store, String item, int[] days) {
        List<String> r = new ArrayList<>();
        // One sold figure per window, in order; for example, MONTH_DAYS gives the figures for 30,
        // 91, 182 and 365 days joined by "|".
        for (int d : days) r.add(FMT.format(sold(store, item, d)));
        return String.join("|", r);
    }

    /** The texts of the given views, joined with "|". */
    static String texts(View v, int... ids) {
        List<String> r = new ArrayList<>();
        // Each id is looked up under v and cast to TextView.
        for (int id : ids) r.add(((TextView) v.findViewById(id)).getText().toString());
        return String.join("|", r);
    }

    static List<String> rows(ViewGroup list, int first, int... ids) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children lacking the first id are skipped, so only rows carrying it are compared.
            if (list.getChildAt(i).findViewById(first) == null) continue;
            // Builds {first, ids…}: copyOf pads the array with zeros, then arraycopy fills slots 1
            // to n. For example, tvItem plus RELATED gives five ids.
            int[] all = Arrays.copyOf(new int[]{first}, ids.length + 1);
            System.arraycopy(ids, 0, all, 1, ids.length);
            r.add(texts(list.getChildAt(i), all));
        }
        return r;
    }
}
