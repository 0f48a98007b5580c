/*
 * Tests the Dashboard, the Detail Store Report and its setting screen, each reached from the main
 * screen. Every action goes through run, pickStore or pickDate. These take a request count for the
 * screen's last endpoint, act, then wait until a newer request for it is logged and the bottom
 * progress bar is gone. The readers flatten labels, list rows and chart entries into strings. The
 * expectation helpers rebuild the same strings from server.data()'s sales and stock, using the
 * same rounding and formats. The two lists are then compared whole.
 */
package com.dorsaza.upretailmobileapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.AppTestBase;
import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

import upretailstub.StubData;
import upretailstub.StubData.Sale;

/**
 * The Dashboard, the Detail Store Report and its setting screen, opened from the main screen's
 * drawer; the figures shown (and the values handed to the charts) are checked against the
 * stand-in's sales and stock for the chosen store and date.
 */
public class DashboardTest extends AppTestBase {
    /**
     * AMOUNT gives two decimals with grouping, for example 1234.5 becomes "1,234.50". COUNT gives
     * whole numbers with grouping.
     */
    private static final DecimalFormat AMOUNT = new DecimalFormat("###,###,##0.00");
    private static final DecimalFormat COUNT = new DecimalFormat("###,###,##0");
    /**
     * These are the endpoints whose answers end each screen's chain of requests. Their request
     * counts serve as load markers.
     */
    private static final String DASHBOARD_END = "GetStoreInventoryTotalCostPrice";
    private static final String DETAIL_END = "GetMobileDetailStoreMonthly";
    private static final String DETAIL = "Detail Store Report";
    /**
     * The order must match summary(): today, week and month each give four values, followed by the
     * four day-only values.
     */
    private static final int[] SUMMARY = {R.id.tvTodayAmount, R.id.tvTodayQty, R.id.tvTodayNetAmount,
            R.id.tvTodayTaxAmount, R.id.tvWeekAmount, R.id.tvWeekQty, R.id.tvWeekNetAmount, R.id.tvWeekTaxAmount,
            R.id.tvMonthAmount, R.id.tvMonthQty, R.id.tvMonthNetAmount, R.id.tvMonthTaxAmount,
            R.id.tvAvgTicketAmount, R.id.tvReturnAmount, R.id.tvTaxAbleAmount, R.id.tvNonTaxAbleAmount};

    /**
     * Set by openDashboard. Every test calls that first, because openMenu, save and the detail
     * tests use this field.
     */
    private BaseActivity main;

    /** The shipped data plus store 3003, which has neither sales nor stock. */
    @Override
    protected JsonObject testData() throws Exception {
        // Store 3003 has no sales and no stock, so it shows zero figures and fills the second page
        // of the inventory bars.
        JsonObject data = super.testData();
        JsonObject store = new JsonObject();
        store.addProperty("Store_CODE", "3003");
        store.addProperty("StoreName", "Harbour Outlet");
        data.getAsJsonArray("stores").add(store);
        return data;
    }

    @Test
    public void dashboardShowsTodaysFiguresOfAllStores() {
        View v = openDashboard();
        // Dates come from the server data's today and not from the device clock.
        LocalDate d = server.data().today;
        assertEquals(summary("%", d), texts(v, SUMMARY));

        List<String> stores = new ArrayList<>(), slices = new ArrayList<>();
        float all = 0;
        // A first pass totals all three stores, so each slice's share can be computed. For
        // example, 250 out of 1000 gives "25.00 %".
        for (String code : new String[]{"2001", "2002", "3003"}) all += (float) sum(sales(code, d, d), s -> s.total);
        for (String code : new String[]{"2001", "2002", "3003"}) {
            List<Sale> ls = sales(code, d, d);
            String name = server.data().storeName(code);
            float rev = (float) sum(ls, s -> s.total);
            stores.add(name + "|" + COUNT.format(tickets(ls)) + "|" + amount(rev));
            // The list is kept in store order, because slices(..., true) does not sort.
            slices.add(name + "=" + amount(rev) + "=" + AMOUNT.format(rev / all * 100f) + " %");
        }
        assertEquals(stores, rows(v, R.id.llStoreList, R.id.tvStoreName, R.id.tvTrans, R.id.tvAmount));
        // find walks the views depth first, so get(0) is the first pie inside llStoreSale.
        assertEquals(slices, slices(find(v.findViewById(R.id.llStoreSale), PieChart.class).get(0), true));

        int[] day = {R.id.tvDate, R.id.tvSalesTotal, R.id.tvQty};
        // The month list covers the whole month, including days after today.
        assertEquals(days("%", d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth())), rows(v, R.id.llMonthList, day));
        v.findViewById(R.id.btnLastMonth).performClick();
        assertEquals(" - Last 30 Days", texts(v, R.id.tvType).get(0));
        // Last 30 Days runs from d minus 30 through d inclusive, which is 31 rows.
        assertEquals(days("%", d.minusDays(30), d), rows(v, R.id.llMonthList, day));
        v.findViewById(R.id.btnThisMonth).performClick();
        // Back on this month, the row count equals the month's length, for example 30 for a 30-day
        // month.
        assertEquals(d.lengthOfMonth(), rows(v, R.id.llMonthList, day).size());

        // Payment slices are compared sorted, because the chart's slice order is not fixed here.
        assertEquals(payments("%", d), slices(find(v.findViewById(R.id.llPayment), PieChart.class).get(0), false));

        // four stores make two pages of three bars, the second padded with two blank bars
        List<BarChart> qty = find(v.findViewById(R.id.llStoreInventoryTotal), BarChart.class);
        // qty.get(i) and money.get(i) are the same page, so bars reads them side by side.
        List<BarChart> money = find(v.findViewById(R.id.llStoreInventoryTotalCostPrice), BarChart.class);
        // The first page holds store 1000 and the two shipped stores. Each row reads label,
        // quantity, cost and price.
        assertEquals(Arrays.asList(stock("1000"), stock("2001"), stock("2002")), bars(qty.get(0), money.get(0)));
        // A blank bar has an empty label and three empty values, so it reads "|||".
        assertEquals(Arrays.asList(stock("3003"), "|||", "|||"), bars(qty.get(1), money.get(1)));
    }

    @Test
    public void dashboardReloadsForTheChosenStoreAndDate() {
        View v = openDashboard();
        Fragment dashboard = main.getVisibleFragment();
        LocalDate d = server.data().today;
        // Picking a store reloads the dashboard, and this waits for the new DASHBOARD_END answer.
        pickStore(dashboard, "Downtown Store", DASHBOARD_END);
        assertEquals(summary("2001", d), texts(v, SUMMARY));
        List<Sale> today = sales("2001", d, d);
        assertEquals(Collections.singletonList("Downtown Store|" + tickets(today) + "|" + amount(sum(today, s -> s.total))),
                rows(v, R.id.llStoreList, R.id.tvStoreName, R.id.tvTrans, R.id.tvAmount));

        // Day 10 of the previous month makes pickDate step the calendar back at least once.
        LocalDate day = d.minusMonths(1).withDayOfMonth(10);
        pickDate(dashboard, day, DASHBOARD_END);
        // The header shows the month in the default locale's short form and the day without
        // padding.
        assertEquals(Arrays.asList(new SimpleDateFormat("MMM").format(date(day)), "10"),
                texts(v, R.id.tvSearchMonth, R.id.tvSearchDay));
        List<String> shown = texts(v, SUMMARY);
        assertEquals(summary("2001", day), shown);
        assertEquals(days("2001", day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth())),
                rows(v, R.id.llMonthList, R.id.tvDate, R.id.tvSalesTotal, R.id.tvQty));

        // A retry repeats the last search. Its request body must still carry the chosen date and
        // store.
        run(dashboard, DASHBOARD_END, () -> v.findViewById(R.id.ivRetry).performClick());
        JsonObject asked = last("GetMobileIntroReportSummary");
        // HDATE must be in StubData.ymd form and StoreCode must be 2001.
        assertEquals(StubData.ymd(day) + " 2001", asked.get("HDATE").getAsString() + " " + asked.get("StoreCode").getAsString());
        assertEquals(shown, texts(v, SUMMARY));
    }

    @Test
    public void detailStoreReportShowsTheCardsOfTheChosenStoreAndDate() {
        openDashboard();
        Fragment report = openMenu(main, DETAIL);
        // A count of 1 waits for the report's first load after opening it.
        ready(report, DETAIL_END, 1);
        pickStore(report, "Riverside Mall", DETAIL_END);
        LocalDate d = server.data().today.minusDays(1);
        View v = pickDate(report, d, DETAIL_END);
        assertEquals(Arrays.asList("Daily Total", "Payment", "Hourly Sales", "Cost/Profit", "Weekly", "Monthly"), titles(v));

        List<Sale> day = sales("2002", d, d);
        int n = tickets(day);
        double rev = sum(day, s -> s.total);
        // The average ticket is revenue over ticket count, rounded to cents. For example, 300.00
        // over 4 tickets gives $75.00.
        assertEquals(Arrays.asList(money(rev), money(sum(day, s -> s.discount)), COUNT.format(n), money(r2(rev / n))),
                texts(v, R.id.tvTotalRevenue, R.id.tvTotalDC, R.id.tvTotalQty, R.id.tvAvgTicket));
        // Card 1 is Payment and cards 2 to 5 are Hourly, Cost/Profit, Weekly and Monthly, in the
        // titles' order.
        assertEquals(payments("2002", d), slices(card(v, 1, PieChart.class), false));

        assertEquals(detailCharts("2002", d), Arrays.asList(bars(card(v, 2, BarChart.class)), bars(card(v, 3, BarChart.class)),
                bars(card(v, 4, BarChart.class)), bars(card(v, 5, BarChart.class))));
    }

    /** A retry while the later cards still load starts over: the earlier search adds no more cards. */
    @Test
    public void detailStoreReportRetriedWhileLoadingShowsEachCardOnce() {
        openDashboard();
        Fragment report = openMenu(main, DETAIL);
        View v = ready(report, DETAIL_END, 1);
        View retry = v.findViewById(R.id.ivRetry);
        ((ViewGroup) v.findViewById(R.id.llGraph)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Only the first card added triggers the retry. Later additions, including those of
            // the retried search, tap nothing.
            boolean first = true;

            @Override
            public void onChildViewAdded(View parent, View child) {
                // the tap comes once the daily card is in and the payment card is asked for
                if (first) v.post(retry::performClick);
                // Cleared after the first addition, whichever branch ran.
                first = false;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The first tap starts a search. The listener's posted tap restarts it while it is still
        // loading.
        run(report, DETAIL_END, retry::performClick);
        // This drains any late answers of the abandoned search, so a stray duplicate card would
        // show up in the titles.
        settle();
        assertEquals(Arrays.asList("Daily Total", "Payment", "Hourly Sales", "Cost/Profit", "Weekly", "Monthly"), titles(v));
    }

    /** Each box gates its own card, and Save shows the report reloaded. */
    @Test
    public void detailStoreReportSettingLeavesOnlyTheTickedCards() {
        openDashboard();
        Fragment report = openMenu(main, DETAIL);
        ready(report, DETAIL_END, 1);

        // The boxes start ticked, so clicking Daily Total and Weekly unticks them.
        save(report, R.id.cbDailyTotal, R.id.cbWeekly);
        assertEquals(Arrays.asList("Payment", "Hourly Sales", "Cost/Profit", "Monthly"), titles(report.getView()));
        assertFalse(pref.getBoolean(CommonValue.PREF_SHOW_DAILY, true) || pref.getBoolean(CommonValue.PREF_SHOW_WEEKLY, true));
        assertTrue(pref.getBoolean(CommonValue.PREF_SHOW_PAYMENT, false) && pref.getBoolean(CommonValue.PREF_SHOW_MONTHLY, false));

        // Daily Total is ticked again and Payment unticked. Weekly stays off from the previous
        // save.
        save(report, R.id.cbDailyTotal, R.id.cbPayment);
        assertEquals(Arrays.asList("Daily Total", "Hourly Sales", "Cost/Profit", "Monthly"), titles(report.getView()));
    }

    // ------------------------------------------------------------------ driving the screens

    private View openDashboard() {
        // The master role's first screen is the Dashboard, so its first DASHBOARD_END answer marks
        // it as loaded.
        main = openMain();
        return ready(main.getVisibleFragment(), DASHBOARD_END, 1);
    }

    /** Toggles the given boxes on the setting screen and saves; returns once the report has reloaded. */
    private void save(Fragment report, int... boxes) {
        View setting = openMenu(main, "Detail Store Report Setting").getView();
        for (int box : boxes) setting.findViewById(box).performClick();
        // The count is taken before Save, so only the reload that Save causes ends the wait.
        long next = calls(DETAIL_END) + 1;
        setting.findViewById(R.id.btnSave).performClick();
        settle();
        // Saving returns the main screen to the report before it reloads.
        assertEquals(DETAIL, ((BaseFragment) main.getVisibleFragment()).getTitle());
        ready(report, DETAIL_END, next);
    }

    private View pickStore(Fragment screen, String name, String endpoint) {
        Spinner spinner = screen.getView().findViewById(R.id.spStore);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                // A final copy of the index, so the lambda can capture it.
                int at = i;
                // setSelection with animate false. The spinner's selection listener starts the
                // reload that run waits for.
                return run(screen, endpoint, () -> spinner.setSelection(at, false));
            }
        }
        throw new AssertionError("no store " + name);
    }

    /** Opens the date box's calendar, steps back to the date's month and taps its day. */
    private View pickDate(Fragment screen, LocalDate date, String endpoint) {
        screen.getView().findViewById(R.id.llSearch).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        LocalDate now = LocalDate.now();
        // Month steps are counted from the device clock, where the calendar is expected to open.
        // For example, with now in January and a date in the previous December: 1×12 + 1 − 12 = 1
        // tap.
        int back = (now.getYear() - date.getYear()) * 12 + now.getMonthValue() - date.getMonthValue();
        for (int i = 0; i < back; i++) calendar.findViewById(R.id.btnPreMonth).performClick();
        for (TextView day : find(calendar.findViewById(R.id.llCalendar), TextView.class)) {
            // Day cells carry their day number as an Integer tag. Cells with other tags or none
            // never match.
            if (Integer.valueOf(date.getDayOfMonth()).equals(day.getTag())) {
                return run(screen, endpoint, day::performClick);
            }
        }
        throw new AssertionError("no day " + date);
    }

    /** Runs the action, then waits until the screen's chain of requests, ending with endpoint, has answered. */
    private View run(Fragment screen, String endpoint, Runnable action) {
        // The count is taken before acting, so answers to earlier requests cannot end the wait.
        long next = calls(endpoint) + 1;
        action.run();
        return ready(screen, endpoint, next);
    }

    private View ready(Fragment screen, String endpoint, long calls) {
        View v = screen.getView();
        // Both conditions are needed: the request may be logged before its answer is drawn, and
        // the bar alone is GONE before loading starts.
        waitFor(() -> calls(endpoint) >= calls && v.findViewById(R.id.pbBottom).getVisibility() == View.GONE);
        return v;
    }

    private long calls(String endpoint) {
        // Counts every logged request whose Endpoint matches, whatever its body.
        return server.requests().stream().filter(r -> r.get("Endpoint").getAsString().equals(endpoint)).count();
    }

    private JsonObject last(String endpoint) {
        JsonObject found = null;
        // Each match overwrites the last, so the latest request wins. With no match, found stays
        // null and the next line throws NullPointerException.
        for (JsonObject r : server.requests()) if (r.get("Endpoint").getAsString().equals(endpoint)) found = r;
        return found.getAsJsonObject("Body");
    }

    // ------------------------------------------------------------------ reading the screens

    private static List<String> texts(View root, int... ids) {
        List<String> r = new ArrayList<>();
        for (int id : ids) r.add(((TextView) root.findViewById(id)).getText().toString());
        return r;
    }

    private static List<String> rows(View root, int list, int... ids) {
        ViewGroup rows = root.findViewById(list);
        List<String> r = new ArrayList<>();
        // Each row becomes its fields joined by "|", for example "05|1,234.50|12".
        for (int i = 0; i < rows.getChildCount(); i++) r.add(String.join("|", texts(rows.getChildAt(i), ids)));
        return r;
    }

    /** The report's card titles, in order. */
    private static List<String> titles(View report) {
        ViewGroup cards = report.findViewById(R.id.llGraph);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) r.add(texts(cards.getChildAt(i), R.id.tvTitle).get(0));
        return r;
    }

    private static <T extends View> T card(View report, int index, Class<T> type) {
        // The index counts llGraph's children, so it shifts when the setting screen hides a card.
        return find(((ViewGroup) report.findViewById(R.id.llGraph)).getChildAt(index), type).get(0);
    }

    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> r = new ArrayList<>();
        // Preorder: a view comes before its descendants, and children keep their layout order.
        if (type.isInstance(v)) r.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return r;
    }

    /** Pie slices as "label=amount" (and "=percent shown" when asked), sorted unless the percent is asked. */
    private static List<String> slices(PieChart chart, boolean percent) {
        IPieDataSet set = chart.getData().getDataSet();
        List<String> r = new ArrayList<>();
        for (int j = 0; j < set.getEntryCount(); j++) {
            PieEntry e = set.getEntryForIndex(j);
            // getValueText(0, j) is the text the chart draws on slice j of its single data set.
            r.add(e.getLabel() + "=" + amount(e.getY()) + (percent ? "=" + chart.getValueText(0, j) : ""));
        }
        if (!percent) Collections.sort(r);
        return r;
    }

    /** Bars at x labels 1..n as "label|y of each set", through every chart given (pages side by side). */
    private static List<String> bars(BarChart... charts) {
        List<String> r = new ArrayList<>();
        // The row count is taken from the first chart's first data set. Labels are read at x = j +
        // 1, because the bars sit at 1..n.
        for (int j = 0; j < charts[0].getBarData().getDataSetByIndex(0).getEntryCount(); j++) {
            StringBuilder b = new StringBuilder(charts[0].getXAxis().getValueFormatter().getFormattedValue(j + 1, null));
            for (BarChart c : charts) {
                BarData data = c.getBarData();
                for (int s = 0; s < data.getDataSetCount(); s++) {
                    // When the data has a value formatter, the chart's drawn text is used, which
                    // is how a zero comes out blank. Otherwise the raw y is formatted.
                    b.append('|').append(data.getValueFormatter() != null ? c.getValueText(s, j)
                            : amount(data.getDataSetByIndex(s).getEntryForIndex(j).getY()));
                }
            }
            r.add(b.toString());
        }
        return r;
    }

    // ------------------------------------------------------------------ expectations from the data

    private List<Sale> sales(String scope, LocalDate from, LocalDate to) {
        return server.data().sales(scope, from, to);
    }

    private static double sum(List<Sale> ls, ToDoubleFunction<Sale> f) {
        double t = 0;
        for (Sale s : ls) t += f.applyAsDouble(s);
        // Rounds to cents once, after summing.
        return r2(t);
    }

    private static double r2(double v) {
        // For example, 12.345 × 100 = 1234.5, which rounds to 1235 and gives 12.35.
        return Math.round(v * 100) / 100.0;
    }

    private static int tickets(List<Sale> ls) {
        Set<String> bills = new HashSet<>();
        // A ticket is a store and bill pair, so the same bill number in two stores counts twice.
        for (Sale s : ls) bills.add(s.store + "/" + s.bill);
        return bills.size();
    }

    private static String amount(double v) {
        // Cast to float first, as chart values are floats, so both sides round the same way.
        return AMOUNT.format((float) v);
    }

    private static String money(double v) {
        // For example, −12.5 becomes "-$12.50".
        return (v < 0 ? "-$" : "$") + amount(Math.abs(v));
    }

    private String revenue(String scope, LocalDate from, LocalDate to) {
        return amount(sum(sales(scope, from, to), s -> s.total));
    }

    /** Today, week (from Sunday) and month to date: revenue, tickets, net, tax; then average ticket, returns, taxable, non-taxable. */
    private List<String> summary(String scope, LocalDate d) {
        List<String> r = new ArrayList<>();
        // getValue runs from Monday as 1 to Sunday as 7, and % 7 makes Sunday 0. So a Wednesday
        // steps back 3 days to Sunday.
        for (LocalDate from : new LocalDate[]{d, d.minusDays(d.getDayOfWeek().getValue() % 7), d.withDayOfMonth(1)}) {
            List<Sale> ls = sales(scope, from, d);
            r.addAll(Arrays.asList(money(sum(ls, s -> s.total)), COUNT.format(tickets(ls)), money(sum(ls, s -> s.net)),
                    money(sum(ls, s -> s.tax))));
        }
        List<Sale> day = sales(scope, d, d);
        // With no tickets the average is $0.00 instead of a division by zero.
        r.add(money(tickets(day) == 0 ? 0 : r2(sum(day, s -> s.total) / tickets(day))));
        // Returns are sales with negative quantity, counted by the absolute value of their total.
        r.add(money(sum(day, s -> s.qty < 0 ? Math.abs(s.total) : 0)));
        // A sale counts as taxable when its taxRate is positive. The next line takes the rest.
        r.add(money(sum(day, s -> s.taxRate > 0 ? s.total : 0)));
        r.add(money(sum(day, s -> s.taxRate > 0 ? 0 : s.total)));
        return r;
    }

    /** One row per day: "dd|revenue|tickets". */
    private List<String> days(String scope, LocalDate from, LocalDate to) {
        List<String> r = new ArrayList<>();
        for (LocalDate x = from; !x.isAfter(to); x = x.plusDays(1)) {
            List<Sale> ls = sales(scope, x, x);
            // The day is zero-padded. Tickets use plain %d with no grouping, unlike COUNT.
            r.add(String.format("%02d|%s|%d", x.getDayOfMonth(), amount(sum(ls, s -> s.total)), tickets(ls)));
        }
        return r;
    }

    /** "payment name=amount" per payment type of the day, sorted. */
    private List<String> payments(String scope, LocalDate d) {
        Map<String, List<Sale>> by = new LinkedHashMap<>();
        // Sales are grouped by the payment name that codeName gives for their payType.
        for (Sale s : sales(scope, d, d)) by.computeIfAbsent(server.data().codeName("PAY", s.payType), k -> new ArrayList<>()).add(s);
        List<String> r = new ArrayList<>();
        by.forEach((name, ls) -> r.add(name + "=" + amount(sum(ls, s -> s.total))));
        Collections.sort(r);
        return r;
    }

    /**
     * The bars of the Hourly ("hh|revenue"), Cost/Profit ("group|cost|profit"), Weekly ("day|last
     * week|this week", from Sunday) and Monthly ("month|last year|this year to date") cards.
     */
    private List<List<String>> detailCharts(String store, LocalDate d) {
        Map<Integer, List<Sale>> hours = new TreeMap<>();
        Map<String, List<Sale>> groups = new LinkedHashMap<>();
        for (Sale s : sales(store, d, d)) {
            hours.computeIfAbsent(s.hour, k -> new ArrayList<>()).add(s);
            // The group key is element 1 of what group returns for the item with argument 0. Keys
            // keep the order in which they first appear.
            groups.computeIfAbsent(server.data().group(server.data().item(s.item), 0)[1], k -> new ArrayList<>()).add(s);
        }
        List<String> hourly = new ArrayList<>(), costProfit = new ArrayList<>(), weekly = new ArrayList<>(), monthly = new ArrayList<>();
        hours.forEach((h, ls) -> hourly.add(String.format("%02d|", h) + amount(sum(ls, s -> s.total))));
        groups.forEach((g, ls) -> costProfit.add(g + "|" + amount(sum(ls, s -> s.cost)) + "|"
                + amount(sum(ls, s -> s.net) - sum(ls, s -> s.cost))));
        // Sunday through Saturday of d's week. Each day is paired with the same weekday seven days
        // earlier.
        for (LocalDate x = d.minusDays(d.getDayOfWeek().getValue() % 7), end = x.plusDays(6); !x.isAfter(end); x = x.plusDays(1)) {
            weekly.add(x.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US) + "|"
                    + revenue(store, x.minusDays(7), x.minusDays(7)) + "|" + revenue(store, x, x));
        }
        for (int m = 1; m <= 12; m++) {
            YearMonth ym = YearMonth.of(d.getYear(), m), last = ym.minusYears(1);
            // This year's months are cut off at d. Months starting after d show 0.00, while last
            // year's months are taken whole.
            LocalDate end = ym.atEndOfMonth().isAfter(d) ? d : ym.atEndOfMonth();
            monthly.add(ym.getMonth().getDisplayName(TextStyle.SHORT, Locale.US) + "|" + revenue(store, last.atDay(1), last.atEndOfMonth())
                    + "|" + (ym.atDay(1).isAfter(d) ? amount(0) : revenue(store, ym.atDay(1), end)));
        }
        return Arrays.asList(hourly, costProfit, weekly, monthly);
    }

    /** "store|qty|cost|price" of a store's stock, as the inventory bars write them (zero blank). */
    private String stock(String store) {
        double qty = 0, cost = 0, price = 0;
        for (JsonObject row : server.data().table("stock")) {
            JsonObject item = server.data().item(row.get("Item_CODE").getAsString());
            // Skips rows of other stores and rows whose item is not found.
            if (item == null || !row.get("Store_CODE").getAsString().equals(store)) continue;
            double onHand = row.get("OnHand").getAsDouble();
            qty += onHand;
            // Cost uses the item's InPrice and counts as 0 when the item has none.
            cost += onHand * (item.has("InPrice") ? item.get("InPrice").getAsDouble() : 0);
            price += onHand * server.data().price(item, store);
        }
        StringBuilder b = new StringBuilder(store);
        // Quantity is not rounded. Any zero is written empty, as the bars show it.
        for (double v : new double[]{qty, r2(cost), r2(price)}) b.append('|').append(v == 0 ? "" : amount(v));
        return b.toString();
    }

    private static Date date(LocalDate d) {
        // Midnight in the system zone, as SimpleDateFormat expects a Date.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
