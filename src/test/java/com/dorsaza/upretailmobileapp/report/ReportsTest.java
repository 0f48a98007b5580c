/*
 * Opens each report screen from the drawer and checks the text it shows against rows rebuilt from
 * the server's StubData for the same store and range. Expectations are "|"-joined strings: ranked
 * builds sales rankings, and [store, row] pairs feed byStore for the grouped All Store view and
 * only for one store's flat view. rows and groups read the screen the same way, taking every
 * second child of a row as a cell. Every test first calls open or start, which log in and set
 * main, db and today. Store, date and month are then changed through the screen's own spinner and
 * dialogs, followed by settle before reading. The format helpers at the end reproduce the screen's
 * quantity, money, percent and time texts.
 */
package com.dorsaza.upretailmobileapp.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.AppTestBase;
import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.leftmenu.LeftMenuView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import upretailstub.Js;
import upretailstub.StubData;
import upretailstub.StubData.Sale;

/**
 * The report screens, started from the main screen's drawer against the stand-in's data: each
 * table's rows (and totals where the screen has them) must match the figures the data gives for
 * the store and range chosen on the screen.
 */
public class ReportsTest extends AppTestBase {
    /**
     * Indexed by ProcessType parsed as an int; index 0 is an empty label.
     */
    private static final String[] POS_EVENT = {"", "Remove Item", "Change Price", "Change Qty", "No Sale"};
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private BaseActivity main;
    private StubData db;
    /**
     * Taken from the data's own today, so expected ranges line up with the dates the data holds.
     */
    private LocalDate today;

    // ------------------------------------------------------------------ the ten ReportBaseFragment reports

    @Test
    public void posActivityShowsTodaysEventsByStoreAndForOneStore() {
        ReportBaseFragment<?> f = open("POS No sale / Item Remove / Price Change History");
        // Opening the report sends today as both the start and the end.
        JsonObject sent = lastBody("GetPOSActivityReport");
        assertEquals(ymd(today), s(sent, "StartDate"));
        assertEquals(ymd(today), s(sent, "EndDate"));
        List<String[]> exp = new ArrayList<>();
        for (JsonObject o : logged("posActivity", "HDATE", today)) {
            String st = db.storeName(s(o, "Store_CODE"));
            // Column 0 is the group key and the row repeats it as its first cell; Time is cut to
            // its first five characters (HH:mm).
            exp.add(new String[]{st, st + "|" + db.posName(s(o, "Store_CODE"), s(o, "POS_CODE")) + "|" + s(o, "Time").substring(0, 5)
                    + "|" + db.employeeName(s(o, "Employee_CODE")) + "|" + POS_EVENT[Integer.parseInt(s(o, "ProcessType"))]});
        }
        // The default result spans two stores.
        assertEquals(2, byStore(exp).size());
        // a group opens and closes on a tap of its header
        ViewGroup group = (ViewGroup) ((ViewGroup) f.reportView.llContent.getChildAt(0)).getChildAt(0);
        TextView head = (TextView) ((ViewGroup) group.getChildAt(0)).getChildAt(0);
        // A tap on the header row toggles the group's list; the " - " prefix on the open header is
        // the three characters groups() drops.
        group.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, group.getChildAt(1).getVisibility());
        assertTrue(head.getText().toString().startsWith(" - "));
        group.getChildAt(0).performClick();
        assertEquals(View.GONE, group.getChildAt(1).getVisibility());
        checkGroupedThenOne(f, exp, "Downtown Store");
    }

    @Test
    public void topSalesBySupplierRanksSuppliersByAmount() {
        ReportBaseFragment<?> f = open("Top Sales By Supplier");
        // Supplier totals for the last three days across stores, ranked and numbered; then store
        // 2002 alone.
        checkFlatThenOne(f, scope -> numbered(ranked(db.sales(scope, today.minusDays(3), today), s -> true,
                s -> s(db.item(s.item), "PrimaryVendor"), db::vendorName, 1)), "2002");
    }

    @Test
    public void bestSellerSortsByAmountOrSoldAndOpensTheItemName() {
        ReportBaseFragment<?> f = open("Best Seller");
        LocalDate from = today.minusMonths(1);
        // Best sellers over the past month, keyed by item code and shown by item name.
        Function<String, List<String>> exp = scope -> ranked(db.sales(scope, from, today), s -> true, s -> s.item,
                code -> s(db.item(code), "ItemName"), 1);
        checkFlatThenOne(f, scope -> numbered(exp.apply(scope)), "2001");
        // "Sold" sorts the same rows by quantity (ties keep the amount order) and ranks them anew
        List<String> bySold = new ArrayList<>(exp.apply("2001"));
        // Sorts by the quantity column with thousands commas removed; List.sort is stable, so
        // equal quantities keep the amount order.
        bySold.sort(Comparator.comparing(r -> -Double.parseDouble(r.split("\\|")[1].replace(",", ""))));
        pick((Spinner) view(f, R.id.spSort), "Sold");
        // Runs 600 ms of looper clock before the resorted rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(numbered(bySold), rows(f.reportView.llContent));
        // the item cell opens its full text
        ((ViewGroup) f.reportView.llContent.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(f.reportView.textPopup.isShowing());
        assertEquals(bySold.get(0).split("\\|")[0], ((TextView) f.reportView.textPopup.getContentView()).getText().toString());
    }

    @Test
    public void returnItemListRanksReturnedItemsByAmount() {
        ReportBaseFragment<?> f = open("Return Item List");
        // Only lines with a negative quantity count, and sign -1 makes them positive: a line of -2
        // worth -50 ranks as 2 and 50.
        checkFlatThenOne(f, scope -> numbered(ranked(db.sales(scope, today.minusDays(3), today), s -> s.qty < 0, s -> s.item,
                code -> s(db.item(code), "ItemName"), -1)), "2001");
    }

    @Test
    public void purchaseOrdersOfThePickedRangeByStoreAndForOneStore() {
        // The menu name is matched exactly, trailing spaces included.
        ReportBaseFragment<?> f = open("Purchase Order  ");
        LocalDate from = today.minusDays(20);
        pickDate(f, R.id.llSearchStart, from);
        assertEquals(from.format(MDY), ((TextView) view(f, R.id.tvSearchStart)).getText().toString());
        String[] status = {"Edit", "Approved", "Partial Received", "All Received", "Force Close"};
        List<String[]> exp = new ArrayList<>();
        for (JsonObject po : logged("purchaseOrders", "HDATE", from)) {
            double amt = 0, qty = 0;
            for (JsonElement l : po.getAsJsonArray("Lines")) {
                // Each line's amount is rounded to cents before summing.
                amt += Js.r2(d(l, "OrderQty") * d(l, "Price"));
                qty += d(l, "OrderQty");
            }
            // The status letter picks its label by position in "OAPCT": O Edit, A Approved, P
            // Partial Received, C All Received, T Force Close.
            exp.add(new String[]{db.storeName(s(po, "Store_CODE")), s(po, "PONumber") + "|" + status["OAPCT".indexOf(s(po, "Status"))] + "|"
                    + db.vendorName(s(po, "Customer_CODE")) + "|" + money(amt) + "|" + qty(qty) + "|" + date(s(po, "ETA")).format(MDY)});
        }
        assertEquals(5, exp.size());
        checkGroupedThenOne(f, exp, "Riverside Mall");
    }

    @Test
    public void receivingShowsThePurchaseBillsOfThePickedRange() {
        ReportBaseFragment<?> f = open("Receiving ");
        // The default range holds no bills, so nothing is grouped until a start date is picked.
        assertEquals(0, groups(f.reportView.llContent).size());
        LocalDate from = today.minusDays(40);
        pickDate(f, R.id.llSearchStart, from);
        List<String[]> exp = new ArrayList<>();
        for (JsonObject b : logged("purchaseBills", "HDATE", from)) {
            double amt = 0, qty = 0;
            for (JsonElement l : b.getAsJsonArray("Lines")) {
                amt += d(l, "Amount");
                qty += d(l, "Qty");
            }
            // Status O shows as Edit and any other status as Closed.
            exp.add(new String[]{db.storeName(s(b, "Store_CODE")), s(b, "PONumber") + "|" + ("O".equals(s(b, "Status")) ? "Edit" : "Closed")
                    + "|" + db.vendorName(s(b, "Customer_CODE")) + "|" + money(amt) + "|" + qty(qty) + "|" + db.employeeName(s(b, "Reg_Employee"))});
        }
        assertEquals(3, exp.size());
        checkGroupedThenOne(f, exp, "Riverside Mall");
    }

    @Test
    public void cashierOutSummaryShowsCountedAgainstSoldCash() {
        ReportBaseFragment<?> f = open("Cashier out Summary");
        List<String[]> exp = new ArrayList<>();
        for (JsonObject w : logged("shiftCloses", "HDATE", today.minusDays(3))) {
            String store = s(w, "Store_CODE");
            double cash = 0;
            // Sold cash sums that POS's CASH sales on the shift's day between StartTime and
            // EndTime inclusive; the times compare as strings of one format.
            for (Sale x : db.sales(store, date(s(w, "HDATE")), date(s(w, "HDATE")))) {
                if (x.pos.equals(s(w, "POS_CODE")) && x.payType.equals("CASH") && x.time.compareTo(s(w, "StartTime")) >= 0
                        && x.time.compareTo(s(w, "EndTime")) <= 0) cash += x.total;
            }
            // Counted cash is sold cash plus CashDiff: 100.00 sold with -2.5 shows $97.50, and the
            // difference prints as Java's double text, "-2.5".
            double diff = d(w, "CashDiff");
            String st = db.storeName(store);
            exp.add(new String[]{st, st + "|" + db.posName(store, s(w, "POS_CODE")) + "|" + s(w, "EndTime").substring(0, 5) + "|"
                    + money(cash) + "|" + money(cash + diff) + "|" + diff + "|" + db.employeeName(s(w, "Employee_CODE")) + "|"
                    + ("9".equals(s(w, "ProcessType")) ? "YES" : "NO")});
        }
        assertEquals(5, exp.size());
        checkGroupedThenOne(f, exp, "Downtown Store");
    }

    @Test
    public void employeeClockInOutListsShiftsByNameWithHours() {
        ReportBaseFragment<?> f = open("Employee  Clock In / Out");
        List<String[]> exp = new ArrayList<>();
        for (JsonObject c : logged("clockRecords", "HDATE", today.minusDays(3))) {
            // Hours are the minutes from start to end less the break: 09:00 to 17:30 with a
            // 30-minute break gives 480, shown "8:00", and the break shows "0:30".
            LocalTime in = LocalTime.parse(s(c, "Start")), out = LocalTime.parse(s(c, "End"));
            int brk = (int) d(c, "BreakMinutes");
            String st = db.storeName(s(c, "Store_CODE"));
            exp.add(new String[]{st, st + "|" + db.employeeName(s(c, "Employee_CODE")) + "|" + ampm(s(c, "Start")) + "|" + hm(brk)
                    + "|" + ampm(s(c, "End")) + "|" + hm((int) ChronoUnit.MINUTES.between(in, out) - brk)});
        }
        // Ordered by the employee cell, case-insensitively; the stable sort keeps date order among
        // equal names.
        exp.sort(Comparator.comparing((String[] r) -> r[1].split("\\|")[1], String.CASE_INSENSITIVE_ORDER));
        assertEquals(5, exp.size());
        checkGroupedThenOne(f, exp, "Downtown Store");
    }

    @Test
    public void giftCardVoucherListShowsIssuedVouchersWithTheirType() {
        ReportBaseFragment<?> f = open("Issued Gift Card / Return Voucher");
        // Gift card type letters to the label shown.
        Map<String, String> type = new TreeMap<>();
        type.put("A", "Rechargeable Voucher");
        type.put("B", "Return Voucher");
        type.put("C", "Collection Voucher");
        type.put("D", "Coupon/Voucher");
        List<String[]> exp = new ArrayList<>();
        for (JsonObject v : logged("vouchers", "IssueDate", today.minusDays(3))) {
            String st = db.storeName(s(v, "Store_CODE"));
            // The type cell is filled only for VoucherType G and is empty for any other voucher.
            exp.add(new String[]{st, st + "|" + db.employeeName(s(v, "LastEmployee_CODE")) + "|" + ampm(s(v, "LastTime")) + "|"
                    + money(d(v, "IssueAmount")) + "|" + ("G".equals(s(v, "VoucherType")) ? type.get(s(v, "GiftCardType")) : "")});
        }
        assertEquals(4, exp.size());
        checkGroupedThenOne(f, exp, "Riverside Mall");
    }

    @Test
    public void reasonDiscountListShowsDiscountsWithReasonsAndOpensTheirText() {
        ReportBaseFragment<?> f = open("Reason for D/C List");
        List<String[]> exp = reasonDiscounts(today.minusDays(3));
        checkGroupedThenOne(f, exp, "Downtown Store");
        // store, employee and reason cells open their full text
        ViewGroup row = (ViewGroup) f.reportView.llContent.getChildAt(0);
        // In one store's flat view the row starts with the store name, so cells 0, 1 and 4 are
        // store, employee and reason, found at children 0, 2 and 8.
        String[] cells = only(exp, "Downtown Store").get(0).split("\\|");
        for (int col : new int[]{0, 1, 4}) {
            row.getChildAt(col * 2).performClick();
            assertTrue(f.reportView.textPopup.isShowing());
            assertEquals(cells[col], ((TextView) f.reportView.textPopup.getContentView()).getText().toString());
        }
    }

    /** Rows come 100 at a time as the table is scrolled to its end; a grouped result must not page the previous list. */
    @Test
    public void longListsPageOnScrollAndGroupedResultsDoNotPageTheOldList() throws Exception {
        ReportBaseFragment<?> f = open("Reason for D/C List");
        pickStore(f, "Downtown Store");
        // Twelve months back gives this store more than 200 rows, enough for two full pages.
        LocalDate from = today.minusMonths(12);
        pickDate(f, R.id.llSearchStart, from);
        List<String> all = only(reasonDiscounts(from), "Downtown Store");
        assertTrue(all.size() > 200);
        assertEquals(all.subList(0, 100), rows(f.reportView.llContent));
        scrollToEnd(f.reportView);
        assertEquals(all.subList(0, 200), rows(f.reportView.llContent));
        pickStore(f, "All Store");
        // After switching to All Store, a scroll must not add children to the content, whose
        // groups hold every row.
        int shown = f.reportView.llContent.getChildCount();
        scrollToEnd(f.reportView);
        assertEquals(shown, f.reportView.llContent.getChildCount());
        assertEquals(byStore(reasonDiscounts(from)), groups(f.reportView.llContent));
    }

    /** A start after the end is refused before any request; a refused request keeps the table and shows the server's message. */
    @Test
    public void refusedDatesAndRefusedRequestsLeaveTheTable() {
        ReportBaseFragment<?> f = open("Top Sales By Supplier");
        List<String> shown = rows(f.reportView.llContent);
        int asked = server.requests().size();
        // A start after today is refused with a toast; an end of four days ago is then before the
        // default start three days ago, and neither sends a request.
        pickDate(f, R.id.llSearchStart, today.plusDays(1));
        assertEquals("Starting date must be prior to ending date", ShadowToast.getTextOfLatestToast());
        pickDate(f, R.id.llSearchEnd, today.minusDays(4));
        assertEquals(asked, server.requests().size());
        assertEquals(today.minusDays(3).format(MDY), ((TextView) view(f, R.id.tvSearchStart)).getText().toString());
        // Changing the stored password makes the retried request fail at the server, whose message
        // is shown while the old rows stay.
        pref.edit().putString(CommonValue.PRE_PWD, "changed").commit();
        view(f, R.id.ivRetry).performClick();
        settle();
        assertEquals(asked + 1, server.requests().size());
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, rows(f.reportView.llContent));
    }

    // ------------------------------------------------------------------ the other report screens

    @Test
    public void salesTotalByMainCategoryAndByUserGroup() {
        ReportSalesTotalFragment f = open("Top Sales by Main Category / User Def.Group");
        // Sales of the last seven days in every store; dimension 0 of group gives the main
        // category, whose element 1 is the name.
        List<Sale> week = db.sales("%", today.minusDays(7), today);
        List<String> byCategory = ranked(week, s -> true, s -> db.group(db.item(s.item), 0)[1], n -> n, 1);
        assertEquals(3, byCategory.size());
        assertEquals(byCategory, rows(f.reportViewCategory.llContent));
        pick((Spinner) view(f, R.id.spSearchType), "User Def. Group");
        // The user group search is sent with SearchType "1".
        assertEquals("1", s(lastBody("GetSalesTotalByUserGroup"), "SearchType"));
        assertEquals(ranked(week, s -> true, s -> db.group(db.item(s.item), 1)[1], n -> n, 1),
                rows(f.reportViewUser.llContent));
        // After the switch the user group table is the first child of the report area.
        assertEquals(f.reportViewUser, f.llReportView.getChildAt(0));
        pickStore(f, "Riverside Mall");
        assertEquals(ranked(db.sales("2002", today.minusDays(7), today), s -> true, s -> db.group(db.item(s.item), 1)[1], n -> n, 1),
                rows(f.reportViewUser.llContent));
    }

    @Test
    public void monthToMonthComparisonOfPickedMonthsWithTotals() {
        ReportMonthComparsionFragment f = open("Month to Month Comparison");
        // A is the previous month and is picked on screen; B is the current month a year back and
        // is left at the screen's default.
        YearMonth a = YearMonth.from(today).minusMonths(1), b = YearMonth.from(today).minusYears(1);
        pickMonth(f, R.id.llSearchStart, a);
        assertEquals(a.format(DateTimeFormatter.ofPattern("MM/yyyy")), ((TextView) view(f, R.id.tvSearchStart)).getText().toString());
        view(f, R.id.ivRetry).performClick();
        settle();
        JsonObject sent = lastBody("GetMonthToMonthComparsion");
        assertEquals(a.format(DateTimeFormatter.ofPattern("yyyyMM")), s(sent, "MonthA"));
        assertEquals(b.format(DateTimeFormatter.ofPattern("yyyyMM")), s(sent, "MonthB"));
        assertEquals(a.format(DateTimeFormatter.ofPattern("MM/yyyy")), f.reportViewSalesComparison.leftMonthTitle.getText().toString());
        checkComparison(f, "%", a, b, 0, g -> true);
        // a user-defined group, one store
        pick((Spinner) view(f, R.id.spSearchType), "User Def. Group");
        pick((Spinner) view(f, R.id.spSearchTypeFilter), "Core Basics");
        pickStore(f, "Downtown Store");
        view(f, R.id.ivRetry).performClick();
        settle();
        // Dimension 1 checked for one store, keeping only group G02, the group the filter picked
        // above is expected to be.
        checkComparison(f, "2001", a, b, 1, g -> g.equals("G02"));
    }

    @Test
    public void physicalInventoryListsStockOfTheStoreAndWarehouseWithTotals() {
        // The inventory report is opened by its own row, so only the login from start is needed.
        start();
        ReportPhysicalInvFragment f = openInventoryReport();
        view(f, R.id.btnSearch).performClick();
        settle();
        // Store 1000 with no warehouse filter.
        checkInventory(f, "1000", null);
        pickStore(f, "Downtown Store");
        pick((Spinner) view(f, R.id.spWareHouse), "Downtown Back Room");
        view(f, R.id.btnSearch).performClick();
        settle();
        checkInventory(f, "2001", "W2001B");
    }

    // ------------------------------------------------------------------ expectations from the data

    /** Sale lines passing {@code which}, summed per key: "name|qty|amount|share%", largest amount first. */
    private List<String> ranked(List<Sale> ls, Predicate<Sale> which, Function<Sale, String> key, Function<String, String> name, int sign) {
        // Keys keep the order they are first met; the stable sort below keeps that order for equal
        // rounded amounts.
        Map<String, double[]> by = new LinkedHashMap<>();
        double all = 0;
        for (Sale s : ls) {
            if (!which.test(s)) continue;
            double[] t = by.computeIfAbsent(key.apply(s), k -> new double[2]);
            t[0] += sign * s.qty;
            t[1] += sign * s.net;
            all += sign * s.net;
        }
        List<Map.Entry<String, double[]>> es = new ArrayList<>(by.entrySet());
        // The negated rounded amount puts the largest amount first.
        es.sort(Comparator.comparing(e -> -Js.r2(e.getValue()[1])));
        List<String> r = new ArrayList<>();
        for (Map.Entry<String, double[]> e : es) {
            double[] t = e.getValue();
            // The share uses rounded figures: 30.00 of a 120.00 total gives "25.00%".
            r.add(name.apply(e.getKey()) + "|" + qty(t[0]) + "|" + money(t[1]) + "|" + pct(100 * Js.r2(t[1]) / Js.r2(all)));
        }
        return r;
    }

    private List<String[]> reasonDiscounts(LocalDate from) {
        List<String[]> r = new ArrayList<>();
        for (Sale s : db.sales("%", from, today)) {
            // Only lines with a discount and a reason code count.
            if (s.discount != 0 && !s.reasonCode.isEmpty()) {
                String st = db.storeName(s.store);
                // DiscountSection "0" is shown as "%DC", and anything else as "Fixed".
                r.add(new String[]{st, st + "|" + db.employeeName(s.employee) + "|" + ampm(s.time) + "|" + money(s.discount) + "|"
                        + db.reasonName("D", s.reasonCode) + "|" + ("0".equals(s.discountSection) ? "%DC" : "Fixed")});
            }
        }
        return r;
    }

    private void checkComparison(ReportMonthComparsionFragment f, String scope, YearMonth a, YearMonth b, int dim, Predicate<String> which) {
        List<String> exp = new ArrayList<>();
        // Slots 0 and 1 are month A's quantity and sales, and 2 and 3 are month B's; the loop
        // writes 2m and 2m+1 with m = 0 for A and m = 1 for B.
        double[] tot = new double[4];
        for (String[] g : db.groupMembers(dim)) {
            if (!which.test(g[0])) continue;
            double[] t = new double[4];
            for (int m = 0; m < 2; m++) {
                YearMonth ym = m == 0 ? a : b;
                for (Sale s : db.sales(scope, ym.atDay(1), ym.atEndOfMonth())) {
                    // Element 0 of group is the code, matched against the member's code g[0].
                    if (db.group(db.item(s.item), dim)[0].equals(g[0])) {
                        t[2 * m] += s.qty;
                        t[2 * m + 1] += s.total;
                    }
                }
            }
            for (int i = 0; i < 4; i++) tot[i] += t[i];
            exp.add(g[1] + "|" + qty(t[0]) + "|" + money(t[1]) + "|" + qty(t[2]) + "|" + money(t[3]));
        }
        assertEquals(exp, rows(f.reportViewSalesComparison.llContent));
        assertEquals(qty(tot[0]) + "|" + money(tot[1]) + "|" + qty(tot[2]) + "|" + money(tot[3]),
                f.tvAQty.getText() + "|" + f.tvASales.getText() + "|" + f.tvBQty.getText() + "|" + f.tvBSales.getText());
    }

    private void checkInventory(ReportPhysicalInvFragment f, String store, String wh) {
        // The TreeMap sorts by item name, and the containsKey test keeps only the first stock row
        // for each name.
        Map<String, String> byName = new TreeMap<>();
        int onHand = 0, avail = 0;
        for (JsonObject r : db.table("stock")) {
            JsonObject it = db.item(s(r, "Item_CODE"));
            if (!s(r, "Store_CODE").equals(store) || (wh != null && !s(r, "Warehouse_CODE").equals(wh)) || byName.containsKey(s(it, "ItemName"))) continue;
            // Available is on-hand minus committed.
            double oh = db.onHand(store, wh, s(r, "Item_CODE")), av = oh - db.committed(store, wh, s(r, "Item_CODE"));
            // Each item is truncated to an int before the totals add it, as qty also truncates:
            // 2.7 counts as 2.
            onHand += (int) oh;
            avail += (int) av;
            byName.put(s(it, "ItemName"), s(it, "ItemName") + "|" + s(it, "Barcode") + "|" + s(it, "Standard") + "|" + qty(oh) + "|" + qty(av));
        }
        assertEquals(new ArrayList<>(byName.values()), rows(f.reportView.llContent));
        assertEquals(qty(onHand) + "|" + qty(avail), f.tvOnHandTotal.getText() + "|" + f.tvAvailTotal.getText());
    }

    /** Rows of a log table dated from {@code from} to today, in date and time order. */
    private List<JsonObject> logged(String table, String dateField, LocalDate from) {
        // Both ends are inclusive; the sort key joins date, Time and StartTime, and s gives "" for
        // a missing field, so tables with only one of the time fields still sort.
        return db.table(table).stream().filter(o -> !date(s(o, dateField)).isBefore(from) && !date(s(o, dateField)).isAfter(today))
                .sorted(Comparator.comparing(o -> s(o, dateField) + s(o, "Time") + s(o, "StartTime"))).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ checks

    /** All Store groups the rows by store (store cell blanked); one store shows its rows flat. */
    private void checkGroupedThenOne(ReportBaseFragment<?> f, List<String[]> exp, String store) {
        assertEquals(byStore(exp), groups(f.reportView.llContent));
        pickStore(f, store);
        // One store's rows are flat and keep the store name as their first cell.
        assertEquals(only(exp, store), rows(f.reportView.llContent));
    }

    private void checkFlatThenOne(ReportBaseFragment<?> f, Function<String, List<String>> exp, String store) {
        // A non-empty expectation for the store keeps the check from passing on two empty tables.
        assertTrue(!exp.apply(store).isEmpty());
        assertEquals(exp.apply("%"), rows(f.reportView.llContent));
        pickStore(f, db.storeName(store));
        // The last request of any endpoint must carry the picked store's code.
        assertEquals(store, s(server.requests().get(server.requests().size() - 1).getAsJsonObject("Body"), "StoreCode"));
        assertEquals(exp.apply(store), rows(f.reportView.llContent));
    }

    private static Map<String, List<String>> byStore(List<String[]> rows) {
        // Rows are grouped by store name in sorted order, and the store prefix is cut off, leaving
        // an empty first cell: "Downtown Store|Ann|…" becomes "|Ann|…".
        Map<String, List<String>> by = new TreeMap<>();
        for (String[] x : rows) {
            by.computeIfAbsent(x[0], k -> new ArrayList<>()).add(x[1].startsWith(x[0] + "|") ? x[1].substring(x[0].length()) : x[1]);
        }
        Map<String, List<String>> r = new TreeMap<>();
        by.forEach((k, v) -> r.put(k + " ( " + v.size() + " )", v));
        return r;
    }

    private static List<String> only(List<String[]> rows, String store) {
        return rows.stream().filter(x -> x[0].equals(store)).map(x -> x[1]).collect(Collectors.toList());
    }

    private static List<String> numbered(List<String> rows) {
        List<String> r = new ArrayList<>();
        // Ranks start at 1.
        for (int i = 0; i < rows.size(); i++) r.add((i + 1) + "|" + rows.get(i));
        return r;
    }

    // ------------------------------------------------------------------ reading the screen

    /** The rows of a flat table, cells joined by "|". */
    private static List<String> rows(ViewGroup content) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) r.add(row(content.getChildAt(i)));
        return r;
    }

    private static String row(View v) {
        ViewGroup g = (ViewGroup) v;
        StringBuilder b = new StringBuilder();
        // Only even children are read as cells, each cast to TextView, and they are joined with
        // "|".
        for (int i = 0; i < g.getChildCount(); i += 2) b.append(i == 0 ? "" : "|").append(((TextView) g.getChildAt(i)).getText());
        return b.toString();
    }

    /** A grouped table: "name ( n )" → the group's rows. */
    private static Map<String, List<String>> groups(ViewGroup content) {
        Map<String, List<String>> r = new TreeMap<>();
        // The content's first child holds one body per group: child 0 is the header and child 1 is
        // the group's list.
        ViewGroup all = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < all.getChildCount(); i++) {
            ViewGroup body = (ViewGroup) all.getChildAt(i), list = (ViewGroup) body.getChildAt(1);
            List<String> rows = new ArrayList<>();
            // The list's first and last children are skipped, and only those between are read as
            // rows.
            for (int j = 1; j < list.getChildCount() - 1; j++) rows.add(row(list.getChildAt(j)));
            // Drops the header's three-character prefix: " - Downtown Store ( 3 )" becomes
            // "Downtown Store ( 3 )".
            r.put(((TextView) ((ViewGroup) body.getChildAt(0)).getChildAt(0)).getText().toString().substring(3), rows);
        }
        return r;
    }

    // ------------------------------------------------------------------ driving the screen

    private void start() {
        main = openMain();
        db = server.data();
        today = db.today;
    }

    @SuppressWarnings("unchecked")
    private <F extends Fragment> F open(String menu) {
        start();
        // Each call logs in again through start, so open is used once per test.
        return (F) openMenu(main, menu);
    }

    /** The report's "Physical Inventory" row (the PDA count screen's row shows the same name under another key). */
    private ReportPhysicalInvFragment openInventoryReport() {
        inventoryRow().getChildAt(0).performClick();
        settle();
        return (ReportPhysicalInvFragment) main.getVisibleFragment();
    }

    private LeftMenuView inventoryRow() {
        for (int i = 0; i < main.llLeftMenu.getChildCount(); i++) {
            LeftMenuView row = (LeftMenuView) main.llLeftMenu.getChildAt(i);
            // The report row is the one named Physical Inventory that has no key and a click
            // listener.
            if ("Physical Inventory".equals(row.menuName) && row.menuKey == null && row.menuClickListener != null) return row;
        }
        throw new AssertionError("no Physical Inventory report row");
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) {
        return (V) f.getView().findViewById(id);
    }

    private void pickStore(Fragment f, String name) {
        pick((Spinner) view(f, R.id.spStore), name);
    }

    private void pick(Spinner sp, String text) {
        for (int i = 0; i < sp.getCount(); i++) {
            if (text.equals(sp.getItemAtPosition(i))) {
                sp.setSelection(i, false); // as a tap in the drop-down: one selection event (Robolectric's one-argument form reports it twice)
                settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " to pick");
    }

    /** Opens the calendar of a date field, goes back to the month of {@code d} and taps its day. */
    private void pickDate(Fragment f, int field, LocalDate d) {
        view(f, field).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // A positive count steps back with the previous-month button and a negative one forward: a
        // date in last month gives 1.
        long back = ChronoUnit.MONTHS.between(YearMonth.from(d), YearMonth.from(today));
        for (int i = 0; i < Math.abs(back); i++) dlg.findViewById(back > 0 ? R.id.btnPreMonth : R.id.btnAfterMonth).performClick();
        // Day cells carry their day number as an Integer tag; the first match in tree order is
        // tapped.
        find(dlg.findViewById(R.id.llCalendar), v -> Integer.valueOf(d.getDayOfMonth()).equals(v.getTag())).performClick();
        settle();
    }

    /** Opens the month picker of a month field, sets month and year and presses OK. */
    private void pickMonth(Fragment f, int field, YearMonth m) {
        view(f, field).performClick();
        settle();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> pickers = new ArrayList<>(); // month, year
        // The predicate adds each NumberPicker and returns false, so find walks the whole tree and
        // collects the pickers in tree order: month first, then year.
        find(dlg.getWindow().getDecorView(), v -> v instanceof NumberPicker && !pickers.add(v));
        ((NumberPicker) pickers.get(0)).setValue(m.getMonthValue());
        ((NumberPicker) pickers.get(1)).setValue(m.getYear());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), p);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Scrolls the table to its end (no frame is drawn here, so the scroll is reported by hand) and waits out the 500 ms before the next page. */
    private void scrollToEnd(ReportView<?> rv) throws Exception {
        // Scrolls to the content's height, the bottom of the table.
        rv.sv.scrollTo(0, rv.llContent.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // Without a drawn frame the scroll is never reported, so ViewTreeObserver's hidden
        // dispatchOnScrollChanged is invoked by reflection.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(rv.sv.getViewTreeObserver());
        // 600 ms of looper clock outlasts the 500 ms delay before the next page loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private JsonObject lastBody(String endpoint) {
        List<JsonObject> rs = server.requests();
        for (int i = rs.size() - 1; i >= 0; i--) {
            if (endpoint.equals(s(rs.get(i), "Endpoint"))) return rs.get(i).getAsJsonObject("Body");
        }
        throw new AssertionError("no " + endpoint + " request");
    }

    // ------------------------------------------------------------------ values and formats

    private static String s(JsonObject o, String k) {
        // A null object, a missing key or JSON null all give "".
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static double d(JsonElement o, String k) {
        // A missing key counts as 0.
        return o.getAsJsonObject().has(k) ? o.getAsJsonObject().get(k).getAsDouble() : 0;
    }

    private static LocalDate date(String ymd) {
        // Parses yyyyMMdd strings.
        return LocalDate.parse(ymd, DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static String ymd(LocalDate d) {
        return d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static String money(double v) {
        // The sign goes before the dollar sign: -1234.5 becomes "-$1,234.50".
        return (v < 0 ? "-$" : "$") + new DecimalFormat("###,###,##0.00").format(Math.abs(v));
    }

    private static String qty(double v) {
        // Truncates toward zero: 2.9 gives "2" and -2.9 gives "-2".
        return new DecimalFormat("###,###,##0").format((int) v);
    }

    private static String pct(double v) {
        return new DecimalFormat("###,###,##0.00").format(v) + "%";
    }

    private static String ampm(String time) {
        // "13:05" becomes "01:05 PM".
        return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    private static String hm(int minutes) {
        // 95 minutes gives "1:35".
        return minutes / 60 + ":" + String.format("%02d", minutes % 60);
    }
}
