// Stand-in for the app's retail back-end: the DataService endpoints (login, store list, dashboard,
// detail store report, filters and the table reports), each computed from StubData and the request.
package upretailstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import upretailstub.StubData.Sale;

final class BackOffice {
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};

    private final StubData db;

    BackOffice(StubData db) {
        this.db = db;
    }

    void register(Map<String, StubServer.Handler> m) {
        m.put("LoginRest", (q, u) -> login(q));
        m.put("GetStoreList", this::storeList);
        m.put("GetMobileIntroReportSummary", (q, u) -> introSummary(q));
        m.put("GetMobileIntroReportStore", (q, u) -> introStore(q));
        m.put("GetMobileIntroReportMonth", (q, u) -> introMonth(q));
        m.put("GetMobileIntroReportPayment", (q, u) -> intro("PaymentList", payments(daySales(q))));
        m.put("GetStoreInventoryTotal", (q, u) -> storeInventory(q, false));
        m.put("GetStoreInventoryTotalCostPrice", (q, u) -> storeInventory(q, true));
        m.put("GetMobileDetailStoreSystemSales", (q, u) -> systemSales(q));
        m.put("GetMobileDetailStorePayment", (q, u) -> detail("PaymentList", payments(daySales(q))));
        m.put("GetMobileDetailStoreHourly", (q, u) -> hourly(q));
        m.put("GetMobileDetailStoreCostProfit", (q, u) -> costProfit(q));
        m.put("GetMobileDetailStoreWeekly", (q, u) -> weekly(q));
        m.put("GetMobileDetailStoreMonthly", (q, u) -> monthly(q));
        m.put("GetFilter", (q, u) -> filter(q));
        m.put("GetPOSActivityReport", (q, u) -> posActivity(q));
        m.put("GetTopSalesBySupplier", (q, u) -> topSuppliers(q));
        m.put("GetBestSellItems", (q, u) -> bestSellers(q));
        m.put("GetReturnItemList", (q, u) -> returns(q));
        m.put("GetPurchaseOrder", (q, u) -> purchaseOrders(q));
        m.put("GetPurchaseBill", (q, u) -> purchaseBills(q));
        m.put("GetWorkChangeList", (q, u) -> workChanges(q));
        m.put("GetEmployeeClockInOut", (q, u) -> clockInOut(q));
        m.put("GetVoucherList", (q, u) -> vouchers(q));
        m.put("GetReasonDiscount", (q, u) -> reasonDiscounts(q));
        m.put("GetSalesTotalByMainCategory", (q, u) -> salesTotal(q, 0));
        m.put("GetSalesTotalByUserGroup", (q, u) -> salesTotal(q, 1));
        m.put("GetMonthToMonthComparsion", (q, u) -> monthComparison(q));
        m.put("GetInventoryList", (q, u) -> inventoryList(q));
        m.put("GetInventoryAdjustList", (q, u) -> inventoryAdjust(q));
    }

    // ------------------------------------------------------------------ login and stores

    private JsonObject login(JsonObject q) {
        JsonObject u = db.authenticate(q);
        if (u == null) {
            return Js.obj("LogInSucess", false, "Message", db.authError(q));
        }
        JsonArray menus = new JsonArray();
        for (JsonObject m : Js.list(u, "Menus")) {
            menus.add(Js.obj("MenuID", Js.t(m, "MenuID"), "RoleID", Js.s(u, "RoleID", ""), "HIDE", "0",
                    "UseLevel", Js.s(m, "UseLevel", "9"), "HideColumn", Js.s(m, "HideColumn", "")));
        }
        JsonObject fmt = Js.o(db.merchant(), "FormatOption");
        if (fmt == null) {
            fmt = Js.obj("FormatAmount", "###,###,##0.00", "FormatQty", "###,###,##0.00", "FormatTax", "###,###,##0.00",
                    "FormatTaxRate", "##0.00");
        }
        String store = Js.s(u, "StoreCode", "1000");
        return Js.obj("LogInSucess", true, "Message", "", "EmployeeCode", Js.s(u, "EmployeeCode", ""),
                "EmployeeName", db.employeeName(Js.s(u, "EmployeeCode")), "StoreCode", store,
                "StoreName", db.storeName(store), "IsMaster", Js.b(u, "IsMaster"), "FormatOption", fmt,
                "RoleMenuControlList", menus);
    }

    private JsonObject storeList(JsonObject q, JsonObject user) {
        JsonArray list = new JsonArray();
        JsonElement allowed = user.get("Stores");
        Set<String> only = new HashSet<>();
        if (allowed != null && allowed.isJsonArray()) {
            for (JsonElement e : allowed.getAsJsonArray()) {
                only.add(e.getAsString());
            }
        }
        String home = Js.s(user, "StoreCode", "");
        for (JsonObject s : db.stores()) {
            String code = Js.t(s, "Store_CODE");
            if (only.isEmpty() || only.contains(code) || code.equals(home)) {
                list.add(Js.obj("IsDefault", code.equals(home), "Name", Js.s(s, "StoreName", code), "Value", code,
                        "Code1", ""));
            }
        }
        return Js.obj("BoolValue", true, "IsSuccess", true, "Message", "", "ComboList", list);
    }

    // ------------------------------------------------------------------ shared sums

    static int tickets(List<Sale> ls) {
        Set<String> bills = new HashSet<>();
        for (Sale s : ls) {
            bills.add(s.store + "/" + s.bill);
        }
        return bills.size();
    }

    static double sum(List<Sale> ls, String what) {
        double t = 0;
        for (Sale s : ls) {
            switch (what) {
                case "qty": t += s.qty; break;
                case "gross": t += s.gross; break;
                case "discount": t += s.discount; break;
                case "net": t += s.net; break;
                case "tax": t += s.tax; break;
                case "cost": t += s.cost; break;
                default: t += s.total;
            }
        }
        return Js.r2(t);
    }

    private LocalDate day(JsonObject q) {
        return StubData.parseDate(Js.s(q, "HDATE"), db.today);
    }

    private List<Sale> daySales(JsonObject q) {
        LocalDate d = day(q);
        return db.sales(Js.s(q, "StoreCode"), d, d);
    }

    /** Payment totals per payment type: PaymentType (name), PayAmount, AmtRate (0-100). */
    private List<JsonObject> payments(List<Sale> ls) {
        Map<String, Double> by = new LinkedHashMap<>();
        double all = 0;
        for (Sale s : ls) {
            by.put(s.payType, (by.containsKey(s.payType) ? by.get(s.payType) : 0) + s.total);
            all += s.total;
        }
        List<JsonObject> r = new ArrayList<>();
        for (Map.Entry<String, Double> e : by.entrySet()) {
            r.add(Js.obj("PaymentType", db.codeName("PAY", e.getKey()), "PayAmount", Js.r2(e.getValue()),
                    "AmtRate", all == 0 ? 0.0 : Js.r2(100 * e.getValue() / all)));
        }
        r.sort(Comparator.comparing((JsonObject o) -> -Js.d(o, "PayAmount")));
        return r;
    }

    private static JsonObject intro(Object... kv) {
        JsonObject o = Js.obj("IsSuccess", true, "Message", "", "MonthlySummary", new JsonArray(),
                "Last30Summary", new JsonArray(), "StoreSales", new JsonArray(), "PaymentList", new JsonArray());
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Js.put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject detail(Object... kv) {
        JsonObject o = Js.obj("IsSuccess", true, "Message", "", "HourlySalesList", new JsonArray(),
                "MonthlyList", new JsonArray(), "WeeklyList", new JsonArray(), "CategorySalesList", new JsonArray(),
                "CostProfitList", new JsonArray(), "PaymentList", new JsonArray());
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Js.put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonObject report(Object datas) {
        return Js.obj("IsSuccess", true, "Message", "", "Datas", datas instanceof List ? Js.array((List<?>) datas) : datas);
    }

    // ------------------------------------------------------------------ dashboard

    private JsonObject introSummary(JsonObject q) {
        String scope = Js.s(q, "StoreCode");
        LocalDate d = day(q);
        List<Sale> day = db.sales(scope, d, d);
        List<Sale> week = db.sales(scope, StubData.weekStart(d), d);
        List<Sale> month = db.sales(scope, d.withDayOfMonth(1), d);
        int dq = tickets(day);
        double dr = sum(day, "total");
        double ret = 0, taxable = 0, nonTaxable = 0;
        for (Sale s : day) {
            if (s.qty < 0) {
                ret += Math.abs(s.total);
            }
            if (s.taxRate > 0) {
                taxable += s.total;
            } else {
                nonTaxable += s.total;
            }
        }
        JsonObject sum = Js.obj(
                "DailyTotalQty", dq, "DailyTotalRevenue", dr,
                "WeeklyTotalQty", tickets(week), "WeeklyTotalRevenue", sum(week, "total"),
                "MonthlyTotalQty", tickets(month), "MonthlyTotalRevenue", sum(month, "total"),
                "AvgTicketAmount", dq == 0 ? 0.0 : Js.r2(dr / dq), "ReturnAmount", Js.r2(ret),
                "DailyTax", sum(day, "tax"), "WeeklyTax", sum(week, "tax"), "MonthlyTax", sum(month, "tax"),
                "DailyNet", sum(day, "net"), "WeeklyNet", sum(week, "net"), "MonthlyNet", sum(month, "net"),
                "NonTaxableTotalRevenue", Js.r2(nonTaxable), "TaxableTotalRevenue", Js.r2(taxable));
        return intro("Summary", sum);
    }

    private JsonObject introStore(JsonObject q) {
        List<Sale> day = daySales(q);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : db.stores()) {
            String code = Js.t(st, "Store_CODE");
            List<Sale> ls = new ArrayList<>();
            for (Sale s : day) {
                if (s.store.equals(code)) {
                    ls.add(s);
                }
            }
            if (!ls.isEmpty()) {
                rows.add(Js.obj("Store_CODE", code, "StoreName", db.storeName(code), "TotalQty", tickets(ls),
                        "TotalRevenue", sum(ls, "total")));
            }
        }
        return intro("StoreSales", rows);
    }

    private List<JsonObject> perDay(String scope, LocalDate from, LocalDate to) {
        Map<String, List<Sale>> by = new LinkedHashMap<>();
        for (Sale s : db.sales(scope, from, to)) {
            by.computeIfAbsent(s.hdate, k -> new ArrayList<>()).add(s);
        }
        List<JsonObject> r = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : by.entrySet()) {
            r.add(Js.obj("HDATE", e.getKey(), "TotalQty", tickets(e.getValue()), "TotalRevenue", sum(e.getValue(), "total")));
        }
        return r;
    }

    private JsonObject introMonth(JsonObject q) {
        String scope = Js.s(q, "StoreCode");
        LocalDate d = day(q);
        return intro("MonthlySummary", perDay(scope, d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth())),
                "Last30Summary", perDay(scope, d.minusDays(30), d));
    }

    private JsonObject storeInventory(JsonObject q, boolean money) {
        String item = Js.s(q, "ItemCode", "%");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : db.stores()) {
            String code = Js.t(st, "Store_CODE");
            double qty = 0, cost = 0, price = 0;
            for (JsonObject r : db.table("stock")) {
                JsonObject it = db.item(Js.t(r, "Item_CODE"));
                if (it == null || !Js.t(r, "Store_CODE").equals(code) || !(StubData.isAll(item) || Js.t(it, "Item_CODE").equals(item.trim()))) {
                    continue;
                }
                double oh = Js.d(r, "OnHand");
                qty += oh;
                cost += oh * Js.d(it, "InPrice");
                price += oh * db.price(it, code);
            }
            rows.add(money ? Js.obj("Store_CODE", code, "StoreName", db.storeName(code), "Cost", Js.r2(cost), "Price", Js.r2(price))
                    : Js.obj("Store_CODE", code, "StoreName", db.storeName(code), "InventoryQty", qty));
        }
        return report(rows);
    }

    // ------------------------------------------------------------------ detail store report

    private int searchType(JsonObject q) {
        return Math.max(0, Math.min(3, Js.i(q, "SearchType", 0)));
    }

    /** Sale lines grouped by the name of an item dimension. */
    private Map<String, List<Sale>> byGroup(List<Sale> ls, int dim) {
        Map<String, List<Sale>> by = new LinkedHashMap<>();
        for (Sale s : ls) {
            by.computeIfAbsent(db.group(db.item(s.item), dim)[1], k -> new ArrayList<>()).add(s);
        }
        return by;
    }

    private JsonObject systemSales(JsonObject q) {
        List<Sale> day = daySales(q);
        int n = tickets(day);
        double rev = sum(day, "total");
        List<JsonObject> cats = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : byGroup(day, searchType(q)).entrySet()) {
            cats.add(Js.obj("CategoryName", e.getKey(),
                    "SalesProfit", Js.r2(sum(e.getValue(), "net") - sum(e.getValue(), "cost"))));
        }
        return detail("SystemSales", Js.obj("TotalQty", n, "TotalRevenue", rev, "AvgTicket", n == 0 ? 0.0 : Js.r2(rev / n),
                "TotalDC", sum(day, "discount")), "CategorySalesList", cats);
    }

    private JsonObject hourly(JsonObject q) {
        Map<Integer, List<Sale>> by = new java.util.TreeMap<>();
        for (Sale s : daySales(q)) {
            by.computeIfAbsent(s.hour, k -> new ArrayList<>()).add(s);
        }
        List<JsonObject> r = new ArrayList<>();
        for (Map.Entry<Integer, List<Sale>> e : by.entrySet()) {
            r.add(Js.obj("HourType", String.format("%02d", e.getKey()), "TotalRevenue", sum(e.getValue(), "total"),
                    "TotalCnt", (double) tickets(e.getValue())));
        }
        return detail("HourlySalesList", r);
    }

    private JsonObject costProfit(JsonObject q) {
        List<JsonObject> r = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : byGroup(daySales(q), searchType(q)).entrySet()) {
            double cost = sum(e.getValue(), "cost"), qty = sum(e.getValue(), "qty");
            r.add(Js.obj("QName", e.getKey(), "Cost", cost, "Profit", Js.r2(sum(e.getValue(), "net") - cost),
                    "AvgCost", qty == 0 ? 0.0 : Js.r2(cost / qty)));
        }
        return detail("CostProfitList", r);
    }

    private double revenue(String scope, LocalDate from, LocalDate to) {
        return sum(db.sales(scope, from, to), "total");
    }

    private JsonObject weekly(JsonObject q) {
        String scope = Js.s(q, "StoreCode");
        LocalDate ws = StubData.weekStart(day(q));
        List<JsonObject> r = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = ws.plusDays(i);
            r.add(Js.obj("HDATE", StubData.ymd(d), "DateType", WEEKDAYS[i], "ThisSalesPrice", revenue(scope, d, d),
                    "LastSalesPrice", revenue(scope, d.minusDays(7), d.minusDays(7))));
        }
        return detail("WeeklyList", r);
    }

    private JsonObject monthly(JsonObject q) {
        String scope = Js.s(q, "StoreCode");
        LocalDate d = day(q);
        List<JsonObject> r = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            YearMonth ym = YearMonth.of(d.getYear(), m), last = ym.minusYears(1);
            LocalDate end = ym.atEndOfMonth().isAfter(d) ? d : ym.atEndOfMonth();
            double now = ym.atDay(1).isAfter(d) ? 0 : revenue(scope, ym.atDay(1), end);
            r.add(Js.obj("MonthType", MONTHS[m - 1], "ThisSalesPrice", now,
                    "LastSalesPrice", revenue(scope, last.atDay(1), last.atEndOfMonth())));
        }
        return detail("MonthlyList", r);
    }

    // ------------------------------------------------------------------ filters

    private static JsonObject tv(String text, String value) {
        return Js.obj("Text", text == null ? "" : text, "Value", value == null ? "" : value);
    }

    private JsonObject filter(JsonObject q) {
        JsonObject r = Js.obj("IsSuccess", true, "Message", "");
        List<JsonObject> wh = new ArrayList<>(), lc = new ArrayList<>(), ig = new ArrayList<>(), dep = new ArrayList<>(),
                br = new ArrayList<>(), ven = new ArrayList<>();
        if (Js.b(q, "IsWarehouse")) {
            for (JsonObject w : db.warehouses(Js.s(q, "StoreCode"))) {
                JsonObject o = tv(Js.s(w, "Name"), Js.t(w, "Warehouse_CODE"));
                o.addProperty("StoreCode", Js.t(w, "Store_CODE"));
                wh.add(o);
            }
        }
        if (Js.b(q, "IsLargeCategory")) {
            for (String[] g : db.groupMembers(0)) {
                lc.add(tv(g[1], g[0]));
            }
        }
        if (Js.b(q, "IsItemGroup")) {
            for (String[] g : db.groupMembers(1)) {
                ig.add(tv(g[1], g[0]));
            }
        }
        if (Js.b(q, "IsDepartment")) {
            for (String[] g : db.groupMembers(2)) {
                dep.add(tv(g[1], g[0]));
            }
        }
        if (Js.b(q, "IsBrand")) {
            for (String[] g : db.groupMembers(3)) {
                br.add(tv(g[1], g[0]));
            }
        }
        if (Js.b(q, "IsVendor")) {
            for (JsonObject v : activeVendors()) {
                ven.add(tv(Js.s(v, "Name"), Js.t(v, "Customer_CODE")));
            }
        }
        Js.put(r, "WarehouseList", wh);
        Js.put(r, "LargeCategoryList", lc);
        Js.put(r, "ItemGroupList", ig);
        Js.put(r, "DepartmentList", dep);
        Js.put(r, "BrandList", br);
        Js.put(r, "VendorList", ven);
        return r;
    }

    List<JsonObject> activeVendors() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject v : db.vendors()) {
            if (!"1".equals(Js.s(v, "HIDE"))) {
                r.add(v);
            }
        }
        r.sort(Comparator.comparing((JsonObject v) -> Js.s(v, "Name", "")));
        return r;
    }

    // ------------------------------------------------------------------ table reports

    private LocalDate[] range(JsonObject q) {
        LocalDate from = StubData.parseDate(Js.s(q, "StartDate"), db.today.minusDays(3));
        LocalDate to = StubData.parseDate(Js.s(q, "EndDate"), db.today);
        return from.isAfter(to) ? new LocalDate[]{to, from} : new LocalDate[]{from, to};
    }

    private boolean inRange(String hdate, LocalDate[] r) {
        LocalDate d = StubData.parseDate(hdate, null);
        return d != null && !d.isBefore(r[0]) && !d.isAfter(r[1]);
    }

    /** Rows of a log table (posActivity, shiftCloses, clockRecords, vouchers) in the store scope and date range. */
    private List<JsonObject> logRows(String table, JsonObject q, String dateField) {
        LocalDate[] r = range(q);
        String scope = Js.s(q, "StoreCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : db.table(table)) {
            if (StubData.inScope(Js.t(o, "Store_CODE"), scope) && inRange(Js.s(o, dateField), r)) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Js.t(o, dateField)).thenComparing(o -> Js.t(o, "Time"))
                .thenComparing(o -> Js.t(o, "StartTime")));
        return rows;
    }

    private JsonObject posActivity(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : logRows("posActivity", q, "HDATE")) {
            String store = Js.t(o, "Store_CODE");
            JsonObject it = db.item(Js.s(o, "Item_CODE"));
            rows.add(Js.obj("StoreName", db.storeName(store), "POSName", db.posName(store, Js.t(o, "POS_CODE")),
                    "HDATE", Js.t(o, "HDATE"), "Reg_Date", StubData.dateTime(Js.s(o, "HDATE"), Js.s(o, "Time")),
                    "Reg_EmployeeName", db.employeeName(Js.s(o, "Employee_CODE")),
                    "ItemName", it == null ? "" : Js.s(it, "ItemName", ""), "ProcessType", Js.s(o, "ProcessType", ""),
                    "OriginalPrice", Js.d(o, "OriginalPrice"), "OriginalQuantity", Js.d(o, "OriginalQuantity"),
                    "ModifyPrice", Js.d(o, "ModifyPrice"), "ModifyQuantity", Js.d(o, "ModifyQuantity")));
        }
        return report(rows);
    }

    private List<Sale> rangeSales(JsonObject q) {
        LocalDate[] r = range(q);
        return db.sales(Js.s(q, "StoreCode"), r[0], r[1]);
    }

    private JsonObject topSuppliers(JsonObject q) {
        Map<String, List<Sale>> by = new LinkedHashMap<>();
        for (Sale s : rangeSales(q)) {
            by.computeIfAbsent(Js.t(db.item(s.item), "PrimaryVendor"), k -> new ArrayList<>()).add(s);
        }
        double all = 0;
        for (List<Sale> ls : by.values()) {
            all += sum(ls, "net");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : by.entrySet()) {
            JsonObject v = db.vendor(e.getKey());
            double amt = sum(e.getValue(), "net");
            rows.add(Js.obj("Customer_CODE", e.getKey(), "CustomerName", db.vendorName(e.getKey()),
                    "Address", v == null ? "" : Js.s(v, "Address", ""), "Phone", v == null ? "" : Js.s(v, "Phone", ""),
                    "UserGroupName", v == null ? "" : Js.s(v, "UserGroupName", ""), "SaleAmt", amt, "TotalAmt", amt,
                    "TotalSalesAmount", Js.r2(all), "Quantity", sum(e.getValue(), "qty"),
                    "AmountShare", all == 0 ? 0.0 : Js.r2(100 * amt / all), "SalesAmount", amt));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> -Js.d(o, "SalesAmount")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("RowNumber", i + 1);
            rows.get(i).addProperty("RowNumber2", i + 1);
        }
        return report(rows);
    }

    private Map<String, List<Sale>> byItem(List<Sale> ls) {
        Map<String, List<Sale>> by = new LinkedHashMap<>();
        for (Sale s : ls) {
            by.computeIfAbsent(s.item, k -> new ArrayList<>()).add(s);
        }
        return by;
    }

    private JsonObject bestSellers(JsonObject q) {
        String scope = Js.s(q, "StoreCode");
        Map<String, List<Sale>> by = byItem(rangeSales(q));
        double all = 0;
        for (List<Sale> ls : by.values()) {
            all += sum(ls, "net");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : by.entrySet()) {
            JsonObject it = db.item(e.getKey());
            double qty = sum(e.getValue(), "qty"), amt = sum(e.getValue(), "net");
            double oh = db.onHand(scope, null, e.getKey());
            double minRcv = Double.MAX_VALUE, maxRcv = 0, rcvQty = 0;
            for (JsonObject[] bl : Pda.billLines(db, scope, e.getKey())) {
                minRcv = Math.min(minRcv, Js.d(bl[1], "Price"));
                maxRcv = Math.max(maxRcv, Js.d(bl[1], "Price"));
                rcvQty += Js.d(bl[1], "Qty");
            }
            rows.add(Js.obj("Item_CODE", e.getKey(), "ItemName", Js.s(it, "ItemName", ""), "Brand", Js.s(it, "Brand", ""),
                    "MiddleCategoryName", Js.s(it, "MiddleCategory", ""), "SmallCategoryName", Js.s(it, "SmallCategory", ""),
                    "LargeCategoryName", db.group(it, 0)[1], "ManufactureName", db.vendorName(Js.s(it, "PrimaryVendor")),
                    "ItemGroupName", db.group(it, 1)[1], "ItemTypeName", Js.s(it, "ItemTypeName", ""),
                    "ItemSize", Js.s(it, "ItemSize", ""), "UnitName", Js.s(it, "UnitName", ""),
                    "Store_Code", StubData.isAll(scope) ? "%" : scope.trim(),
                    "StoreName", StubData.isAll(scope) ? "All Store" : db.storeName(scope.trim()),
                    "LastSold", Pda.lastSold(db, scope, e.getKey()), "LastReceived", Pda.lastReceivedDate(db, scope, e.getKey()),
                    "Barcode", Js.s(it, "Barcode", ""), "DESC1", "", "DESC2", "", "DESC3", "",
                    "CreateDate", StubData.mdy(StubData.parseDate(Js.s(it, "CreateDate"), null)),
                    "MinReceivedAmt", minRcv == Double.MAX_VALUE ? 0.0 : minRcv, "MaxReceivedAmt", maxRcv,
                    "InventoryQty", oh, "UseableQty", oh - db.committed(scope, null, e.getKey()),
                    "TotalReceivedQty", rcvQty, "TotalQty", qty, "TotalAmt", amt, "SaleQty", qty, "SaleAmt", amt,
                    "MPQty", 0.0, "Standard", Js.s(it, "Standard", ""), "AmountShare", all == 0 ? 0.0 : Js.r2(100 * amt / all)));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> -Js.d(o, "SaleAmt")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("RowNumber", i + 1);
        }
        return report(rows);
    }

    private JsonObject returns(JsonObject q) {
        List<Sale> ret = new ArrayList<>();
        for (Sale s : rangeSales(q)) {
            if (s.qty < 0) {
                ret.add(s);
            }
        }
        Map<String, List<Sale>> by = byItem(ret);
        double all = -sum(ret, "net");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : by.entrySet()) {
            JsonObject it = db.item(e.getKey());
            List<Sale> ls = e.getValue();
            double amt = -sum(ls, "net"), qty = -sum(ls, "qty");
            rows.add(Js.obj("UnitCode", Js.s(it, "UnitName", ""), "UnitCodeName", Js.s(it, "UnitName", ""),
                    "Standard", Js.s(it, "Standard", ""), "Cost", Js.num(Js.d(it, "InPrice")),
                    "LargeCategory", Js.s(it, "LargeCategory", ""), "LargeCategoryName", db.group(it, 0)[1],
                    "MiddleCategory", Js.s(it, "MiddleCategory", ""), "MiddleCategoryName", Js.s(it, "MiddleCategory", ""),
                    "SmallCategory", Js.s(it, "SmallCategory", ""), "SmallCategoryName", Js.s(it, "SmallCategory", ""),
                    "Barcode", Js.s(it, "Barcode", ""), "Item_CODE", e.getKey(), "ItemName", Js.s(it, "ItemName", ""),
                    "ItemSize", Js.s(it, "ItemSize", ""), "Brand", Js.s(it, "Brand", ""), "Desc1", "", "Desc2", "", "Desc3", "",
                    "TotalAmt", -sum(ls, "total"), "TotalSales", -sum(ls, "gross"), "NetSales", amt,
                    "DiscountAmount", -sum(ls, "discount"), "Gross", Js.r2(amt + sum(ls, "cost")), "RestockingFee", 0.0,
                    "Tax", -sum(ls, "tax"), "TotalQty", qty, "VendorName", db.vendorName(Js.s(it, "PrimaryVendor")),
                    "Quantity", qty, "MPQty", 0.0, "Amount", amt, "AmountShare", all == 0 ? 0.0 : Js.r2(100 * amt / all)));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> -Js.d(o, "Amount")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("Rank", i + 1);
        }
        return report(rows);
    }

    private JsonObject purchaseOrders(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject po : logRows("purchaseOrders", q, "HDATE")) {
            double[] t = Pda.poTotals(po);
            String store = Js.t(po, "Store_CODE");
            double rate = Js.d(po, "ApplyCurrencyRate", 1);
            rows.add(Js.obj("HNO", Js.s(po, "HNO", ""), "StoreName", db.storeName(store), "PONumber", Js.s(po, "PONumber"),
                    "HDATE", Js.t(po, "HDATE"), "FORMAT_HDATE", StubData.mdy(StubData.parseDate(Js.s(po, "HDATE"), null)),
                    "Customer_CODE", Js.s(po, "Customer_CODE", ""), "CustomerName", db.vendorName(Js.s(po, "Customer_CODE")),
                    "Note", Js.s(po, "Note", ""), "EmployeeName", db.employeeName(Js.s(po, "Reg_Employee")),
                    "Status", Js.s(po, "Status", "O"), "Amount", t[0], "TotalAmount", t[2], "Tax", t[1], "ItemQty", t[3],
                    "CurrencyAmt", Js.r2(t[2] * rate), "CurrencyUnit", Js.s(po, "CurrencyUnit", "CA100"),
                    "ApplyCurrencyRate", Js.num(rate), "Reg_Employee", Js.s(po, "Reg_Employee", ""),
                    "ShipCost", Js.d(po, "ShipCost"), "Store_CODE", store, "Reg_Date", Js.s(po, "Reg_Date", ""),
                    "ETA", StubData.mdy(StubData.parseDate(Js.s(po, "ETA"), null)),
                    "PurchaseDate", StubData.mdy(StubData.parseDate(Js.s(po, "PurchaseDate", Js.s(po, "HDATE")), null)),
                    "BackOrder", Js.b(po, "BackOrder"), "HIDE", "0"));
        }
        return report(rows);
    }

    private JsonObject purchaseBills(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : logRows("purchaseBills", q, "HDATE")) {
            double amt = 0, tax = 0, qty = 0;
            for (JsonObject l : Js.list(b, "Lines")) {
                amt += Js.d(l, "Amount");
                tax += Js.d(l, "Tax");
                qty += Js.d(l, "Qty");
            }
            double total = Js.r2(amt + tax + Js.d(b, "ShipCost"));
            JsonObject wh = db.warehouse(Js.s(b, "Warehouse_CODE"));
            rows.add(Js.obj("FORMAT_HDATE", StubData.mdy(StubData.parseDate(Js.s(b, "HDATE"), null)), "HNO", Js.s(b, "HNO", ""),
                    "StoreName", db.storeName(Js.t(b, "Store_CODE")), "Customer_CODE", Js.s(b, "Customer_CODE", ""),
                    "CustomerName", db.vendorName(Js.s(b, "Customer_CODE")), "Note", Js.s(b, "Note", ""),
                    "EmployeeName", db.employeeName(Js.s(b, "Reg_Employee")), "Amount", Js.r2(amt), "TotalAmount", total,
                    "Tax", Js.r2(tax), "ItemQty", qty, "HDATE", Js.t(b, "HDATE"),
                    "CurrencyAmt", Js.r2(total * Js.d(b, "ApplyCurrencyRate", 1)), "Status", Js.s(b, "Status", "C"),
                    "ShipCost", Js.d(b, "ShipCost"), "Store_CODE", Js.t(b, "Store_CODE"),
                    "WarehouseName", wh == null ? "" : Js.s(wh, "Name", ""), "Warehouse_CODE", Js.s(b, "Warehouse_CODE", ""),
                    "Reg_Date", Js.s(b, "Reg_Date", ""), "PONumber", Js.s(b, "PONumber", ""),
                    "Reg_Employee", Js.s(b, "Reg_Employee", "")));
        }
        return report(rows);
    }

    /** Cash expected in a POS drawer: Σ cash ticket totals of that store/POS/day between the shift times. */
    double expectedCash(JsonObject shift) {
        LocalDate d = StubData.parseDate(Js.s(shift, "HDATE"), null);
        if (d == null) {
            return 0;
        }
        String from = Js.s(shift, "StartTime", "00:00:00"), to = Js.s(shift, "EndTime", "23:59:59");
        double cash = 0;
        for (Sale s : db.sales(Js.t(shift, "Store_CODE"), d, d)) {
            if (s.pos.equals(Js.t(shift, "POS_CODE")) && "CASH".equals(s.payType) && s.time.compareTo(from) >= 0
                    && s.time.compareTo(to) <= 0) {
                cash += s.total;
            }
        }
        return Js.r2(cash);
    }

    private JsonObject workChanges(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        int ino = 0;
        for (JsonObject w : logRows("shiftCloses", q, "HDATE")) {
            String store = Js.t(w, "Store_CODE");
            double expected = expectedCash(w), counted = Js.r2(expected + Js.d(w, "CashDiff"));
            rows.add(Js.obj("Store_CODE", store, "StoreName", db.storeName(store), "HDATE", Js.t(w, "HDATE"),
                    "FORMATHDATE", StubData.mdy(StubData.parseDate(Js.s(w, "HDATE"), null)), "POS_CODE", Js.t(w, "POS_CODE"),
                    "POSNAME", db.posName(store, Js.t(w, "POS_CODE")),
                    "StartTime", StubData.dateTime(Js.s(w, "HDATE"), Js.s(w, "StartTime")),
                    "EndTime", StubData.dateTime(Js.s(w, "HDATE"), Js.s(w, "EndTime")),
                    "BatchNumber", Js.s(w, "BatchNumber", ""), "SystemAmount", counted, "CasherCashTotal", expected,
                    "DiffAmount", Js.r2(counted - expected), "Reg_EmployeeName", db.employeeName(Js.s(w, "Employee_CODE")),
                    "ProcessType", Js.s(w, "ProcessType", "1"),
                    "SaveEmployeeName", db.employeeName(Js.s(w, "SaveEmployee_CODE", Js.s(w, "Employee_CODE"))),
                    "INO", ++ino));
        }
        return report(rows);
    }

    private JsonObject clockInOut(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : logRows("clockRecords", q, "HDATE")) {
            LocalTime in = LocalTime.parse(Js.s(c, "Start", "09:00:00"));
            LocalTime out = LocalTime.parse(Js.s(c, "End", "17:00:00"));
            int brk = Js.i(c, "BreakMinutes", 0);
            int worked = (int) Math.max(0, ChronoUnit.MINUTES.between(in, out) - brk);
            rows.add(Js.obj("StoreName", db.storeName(Js.t(c, "Store_CODE")), "Employee_CODE", Js.t(c, "Employee_CODE"),
                    "Employee_Name", db.employeeName(Js.s(c, "Employee_CODE")),
                    "WorkingStartTime", StubData.dateTime(Js.s(c, "HDATE"), Js.s(c, "Start")),
                    "WorkingEndTime", StubData.dateTime(Js.s(c, "HDATE"), Js.s(c, "End")), "BreakTime", brk,
                    "StandardWorkingTime", worked, "HDATE", Js.t(c, "HDATE"), "BillSerialNo", Js.s(c, "BillSerialNo", "")));
        }
        return report(rows);
    }

    private JsonObject vouchers(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : logRows("vouchers", q, "IssueDate")) {
            double issue = Js.d(v, "IssueAmount"), add = Js.d(v, "AddAmount"), use = Js.d(v, "UseAmount");
            rows.add(Js.obj("Voucher_CODE", Js.s(v, "Voucher_CODE", ""), "StoreName", db.storeName(Js.t(v, "Store_CODE")),
                    "IssueAmount", issue, "AddAmount", add, "UseAmount", use, "VoucherType", Js.s(v, "VoucherType", "G"),
                    "GiftCardType", Js.s(v, "GiftCardType", ""), "BalanceAmount", Js.r2(issue + add - use),
                    "Status", Js.s(v, "Status", "0"), "IssueDate", StubData.mdy(StubData.parseDate(Js.s(v, "IssueDate"), null)),
                    "ExpiryDate", StubData.mdy(StubData.parseDate(Js.s(v, "ExpiryDate"), null)),
                    "FirstEmployeeName", db.employeeName(Js.s(v, "FirstEmployee_CODE")),
                    "LastEmployeeName", db.employeeName(Js.s(v, "LastEmployee_CODE", Js.s(v, "FirstEmployee_CODE"))),
                    "LastDate", StubData.dateTime(Js.s(v, "LastDate", Js.s(v, "IssueDate")), Js.s(v, "LastTime")),
                    "Memo", Js.s(v, "Memo", "")));
        }
        return report(rows);
    }

    private JsonObject reasonDiscounts(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (Sale s : rangeSales(q)) {
            if (s.discount != 0 && !s.reasonCode.isEmpty()) {
                rows.add(Js.obj("Store_CODE", s.store, "StoreName", db.storeName(s.store), "BillNumber", s.bill,
                        "EmployeeName", db.employeeName(s.employee), "Reg_Date", StubData.dateTime(s.hdate, s.time),
                        "Reg_Employee", s.employee, "DiscountSection", s.discountSection, "DiscountAmount", s.discount,
                        "ReasonName", db.reasonName("D", s.reasonCode), "ReasonCode", s.reasonCode));
            }
        }
        return report(rows);
    }

    /** Sales sums of one group: {qty, gross, discount, net, tax, total, cost}. */
    private static double[] sums(List<Sale> ls) {
        return new double[]{sum(ls, "qty"), sum(ls, "gross"), sum(ls, "discount"), sum(ls, "net"), sum(ls, "tax"),
                sum(ls, "total"), sum(ls, "cost")};
    }

    private JsonObject salesTotal(JsonObject q, int dim) {
        List<Sale> ls = rangeSales(q);
        Map<String, List<Sale>> by = new LinkedHashMap<>();
        for (Sale s : ls) {
            by.computeIfAbsent(db.group(db.item(s.item), dim)[0], k -> new ArrayList<>()).add(s);
        }
        double allNet = sum(ls, "net"), allQty = sum(ls, "qty");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<Sale>> e : by.entrySet()) {
            double[] t = sums(e.getValue());
            String name = db.group(db.item(e.getValue().get(0).item), dim)[1];
            JsonObject o = dim == 0 ? Js.obj("LargeCategory", e.getKey(), "LargeCategoryName", name)
                    : Js.obj("ItemGroup", e.getKey(), "ItemGroupName", name);
            Js.put(o, "TotalAmt", t[5]);
            Js.put(o, "TotalSales", t[1]);
            Js.put(o, "DiscountAmount", t[2]);
            if (dim == 0) {
                Js.put(o, "Gross", Js.r2(t[3] - t[6]));
            }
            Js.put(o, "RestockingFee", 0.0);
            Js.put(o, "Tax", t[4]);
            Js.put(o, "TotalQuantity", t[0]);
            Js.put(o, "NetSales", t[3]);
            Js.put(o, "QuantityShare", allQty == 0 ? 0.0 : Js.r2(100 * t[0] / allQty));
            Js.put(o, "Quantity", t[0]);
            Js.put(o, "Amount", t[3]);
            Js.put(o, "AmountShare", allNet == 0 ? 0.0 : Js.r2(100 * t[3] / allNet));
            rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> -Js.d(o, "NetSales")));
        return report(rows);
    }

    /** yyyyMM (month "00" read as January) → the month; null when unreadable. */
    static YearMonth month(String s) {
        if (s == null || s.trim().length() < 6) {
            return null;
        }
        try {
            int y = Integer.parseInt(s.trim().substring(0, 4)), m = Integer.parseInt(s.trim().substring(4, 6));
            return YearMonth.of(y, Math.max(1, Math.min(12, m)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void compareColumns(JsonObject o, String p, double[] t) {
        Js.put(o, p + "Quantity", t[0]);
        Js.put(o, p + "Amount", t[3]);
        Js.put(o, p + "RestockingFee", 0.0);
        Js.put(o, p + "DiscountAmount", t[2]);
        Js.put(o, p + "NetSales", t[3]);
        Js.put(o, p + "Tax", t[4]);
        Js.put(o, p + "TotalSales", t[5]);
        Js.put(o, p + "TotalAmt", t[5]);
        Js.put(o, p + "Gross", Js.r2(t[3] - t[6]));
        Js.put(o, p + "TotalQuantity", t[0]);
    }

    private JsonObject monthComparison(JsonObject q) {
        YearMonth a = month(Js.s(q, "MonthA")), b = month(Js.s(q, "MonthB"));
        if (a == null) {
            a = YearMonth.from(db.today);
        }
        if (b == null) {
            b = a.minusYears(1);
        }
        int dim = Math.max(0, Math.min(3, Js.i(q, "SearchField", 0)));
        String only = Js.t(q, "SearchText");
        String scope = Js.s(q, "StoreCode");
        List<Sale> sa = db.sales(scope, a.atDay(1), a.atEndOfMonth()), sb = db.sales(scope, b.atDay(1), b.atEndOfMonth());
        List<JsonObject> rows = new ArrayList<>();
        double[] ta = new double[7], tb = new double[7];
        for (String[] g : db.groupMembers(dim)) {
            if (!only.isEmpty() && !only.equals("%") && !only.equals(g[0])) {
                continue;
            }
            double[] x = sums(groupSales(sa, dim, g[0])), y = sums(groupSales(sb, dim, g[0]));
            for (int i = 0; i < 7; i++) {
                ta[i] += x[i];
                tb[i] += y[i];
            }
            JsonObject o = Js.obj("GroupName", g[1]);
            compareColumns(o, "A_", x);
            compareColumns(o, "B_", y);
            rows.add(o);
        }
        for (int i = 0; i < 7; i++) {
            ta[i] = Js.r2(ta[i]);
            tb[i] = Js.r2(tb[i]);
        }
        JsonObject total = Js.obj("GroupName", "Total");
        compareColumns(total, "A_", ta);
        compareColumns(total, "B_", tb);
        JsonObject r = report(rows);
        r.add("Total", total);
        return r;
    }

    private List<Sale> groupSales(List<Sale> ls, int dim, String code) {
        List<Sale> r = new ArrayList<>();
        for (Sale s : ls) {
            if (db.group(db.item(s.item), dim)[0].equals(code)) {
                r.add(s);
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ inventory reports

    private JsonObject inventoryList(JsonObject q) {
        String store = Js.t(q, "StoreCode"), wh = Js.t(q, "WarehouseCode");
        if (wh.equals("%")) {
            wh = "";
        }
        String lcat = Js.t(q, "LargeCategoryCode"), grp = Js.t(q, "ItemGroupCode"), ven = Js.t(q, "ManufactureCode");
        String field = Js.s(q, "SearchField", "0"), text = Js.s(q, "SearchText", "%");
        List<JsonObject> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject r : db.table("stock")) {
            String code = Js.t(r, "Item_CODE");
            if (!StubData.inScope(Js.t(r, "Store_CODE"), store) || (!wh.isEmpty() && !Js.t(r, "Warehouse_CODE").equals(wh))
                    || !seen.add(code)) {
                continue;
            }
            JsonObject it = db.item(code);
            if (it == null || !(lcat.isEmpty() || lcat.equals("%") || lcat.equals(Js.t(it, "LargeCategory")))
                    || !(grp.isEmpty() || grp.equals("%") || grp.equals(Js.t(it, "ItemGroup")))
                    || !(ven.isEmpty() || ven.equals("%") || ven.equals(Js.t(it, "PrimaryVendor")))) {
                continue;
            }
            boolean hit;
            switch (field.trim()) {
                case "1": hit = Js.contains(Js.s(it, "ItemName"), text); break;
                case "2": hit = Js.contains(Js.s(it, "Barcode"), text); break;
                case "3": hit = Js.contains(Js.s(it, "ItemSize"), text); break;
                case "4": hit = Js.contains(Js.s(it, "Alias"), text); break;
                default: hit = Js.contains(Js.s(it, "ItemName"), text) || Js.contains(Js.s(it, "Barcode"), text)
                        || Js.contains(Js.s(it, "ItemSize"), text) || Js.contains(Js.s(it, "Alias"), text);
            }
            if (!hit) {
                continue;
            }
            double oh = db.onHand(store, wh, code);
            rows.add(Js.obj("ItemName", Js.s(it, "ItemName", ""), "Barcode", Js.s(it, "Barcode", ""),
                    "Standard", Js.s(it, "Standard", ""), "UseableQty", oh - db.committed(store, wh, code), "InventoryQty", oh));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Js.s(o, "ItemName", "")));
        return report(rows);
    }

    private JsonObject inventoryAdjust(JsonObject q) {
        JsonObject it = db.itemByBarcode(Js.s(q, "BarCode"));
        if (it == null) {
            throw new StubServer.Refusal("Item not found: " + Js.s(q, "BarCode", ""));
        }
        double oh = db.onHand(Js.s(q, "StoreCode"), null, Js.t(it, "Item_CODE"));
        return report(Js.obj("ItemName", Js.s(it, "ItemName", ""), "Barcode", Js.s(it, "Barcode", ""), "InventoryQty", oh,
                "CurrentQty", oh, "NewQty", 0.0, "Note", ""));
    }
}
