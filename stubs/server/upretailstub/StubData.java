// Stand-in for the app's retail back-end (DataService / PDADataService): the in-memory data set.
// It is loaded from stubs/server/data.json (or a test's own JSON), dates stored relative to the
// day the stand-in starts ("<Name>DaysAgo") are resolved to yyyyMMdd, sale tickets are expanded
// (explicit ones plus a deterministic generator) and every reply is computed from this data.
package upretailstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in's data: tables of Gson objects under {@link #root()} (stores, warehouses, employees,
 * users, codes, vendors, items, vendorPrices, itemStore, stock, promotions, purchaseOrders,
 * purchaseBills, inventoryTrans, posActivity, shiftCloses, clockRecords, vouchers, itemImages,
 * preScanBills, prePOBatches) plus the expanded sale tickets ({@link #tickets()}, {@link #sales()}).
 * Writes made through the HTTP endpoints change these objects, so tests can read the result.
 * Access it while holding its monitor ({@code synchronized (data) {...}}) if the server is running.
 */
public final class StubData {
    public static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One sale line of a ticket with its computed money values (returns have a negative Qty). */
    public static final class Sale {
        public String store, hdate, time, pos, employee, payType, bill, item, discountSection, reasonCode;
        public LocalDate date;
        public int hour;
        /** qty (negative = return), unit price, gross = price x qty, discount, net = gross - discount,
         * tax = net x taxRate / 100, total = net + tax, cost = item cost x qty; money rounded to 2 decimals. */
        public double qty, unitPrice, gross, discount, net, taxRate, tax, total, unitCost, cost;
    }

    /** The day the data was loaded: every "DaysAgo" value counts back from it. */
    public final LocalDate today;
    private final JsonObject root;
    private final List<JsonObject> tickets = new ArrayList<>();
    private final List<Sale> sales = new ArrayList<>();
    private final Map<String, JsonObject> itemIndex = new LinkedHashMap<>();

    private StubData(JsonObject root, LocalDate today) {
        this.root = root;
        this.today = today;
        resolveDates(root);
        for (JsonObject it : Js.list(root, "items")) {
            itemIndex.put(Js.t(it, "Item_CODE"), it);
        }
        for (String t : new String[]{"stores", "warehouses", "employees", "users", "vendors", "items", "vendorPrices",
                "itemStore", "stock", "promotions", "purchaseOrders", "purchaseBills", "inventoryTrans", "posActivity",
                "shiftCloses", "clockRecords", "vouchers", "itemImages", "preScanBills", "prePOBatches", "reasonCodes",
                "pos", "tickets"}) {
            Js.arr(root, t);
        }
        if (Js.o(root, "codes") == null) {
            root.add("codes", new JsonObject());
        }
        for (String t : new String[]{"purchaseOrders", "purchaseBills", "inventoryTrans"}) {
            for (JsonObject doc : table(t)) {
                if (Js.isBlank(Js.s(doc, "Reg_Date"))) {
                    doc.addProperty("Reg_Date", dateTime(Js.s(doc, "HDATE"), "09:00:00"));
                }
            }
        }
        buildTickets();
    }

    /** Loads a data set from JSON text; relative dates count back from {@code today}. */
    public static StubData fromJson(String json, LocalDate today) {
        JsonElement e = new JsonParser().parse(json);
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("data must be a JSON object");
        }
        return new StubData(e.getAsJsonObject(), today == null ? LocalDate.now() : today);
    }

    public static StubData fromJson(String json) {
        return fromJson(json, LocalDate.now());
    }

    public static StubData fromFile(Path file) throws IOException {
        return fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), LocalDate.now());
    }

    /** The shipped data file: system property upretailstub.data, else stubs/server/data.json found
     * from the working directory or from the compiled classes' location upwards. */
    public static Path shippedDataFile() {
        String prop = System.getProperty("upretailstub.data");
        if (!Js.isBlank(prop)) {
            return Paths.get(prop);
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(StubData.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: only the working directory is searched
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                Path f = p.resolve("stubs").resolve("server").resolve("data.json");
                if (Files.isRegularFile(f)) {
                    return f;
                }
                if (p.getFileName() != null && p.getFileName().toString().equals("server")
                        && Files.isRegularFile(p.resolve("data.json"))) {
                    return p.resolve("data.json");
                }
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found (set -Dupretailstub.data=<file>); cwd="
                + new File("").getAbsolutePath());
    }

    /** A fresh copy of the shipped data file as JSON (e.g. for a test that adds a master user and
     * starts with {@code StubServer.startWithJson(obj.toString())}). */
    public static JsonObject shippedJsonObject() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(shippedDataFile()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public static StubData shipped() throws IOException {
        return fromFile(shippedDataFile());
    }

    // ------------------------------------------------------------------ raw access

    /** The whole data set as live Gson objects (the tables named in the class comment). */
    public JsonObject root() {
        return root;
    }

    /** A live table (array) of the data set, e.g. "stock", "purchaseOrders". */
    public List<JsonObject> table(String name) {
        return Js.list(root, name);
    }

    /** Every sale ticket (explicit and generated), with HDATE resolved and computed line values. */
    public List<JsonObject> tickets() {
        return Collections.unmodifiableList(tickets);
    }

    /** Every sale line, oldest first. */
    public List<Sale> sales() {
        return Collections.unmodifiableList(sales);
    }

    /** Sale lines of a store scope ("%", "" or null = all stores) whose day lies in [from, to]. */
    public List<Sale> sales(String scope, LocalDate from, LocalDate to) {
        List<Sale> r = new ArrayList<>();
        for (Sale s : sales) {
            if (inScope(s.store, scope) && !s.date.isBefore(from) && !s.date.isAfter(to)) {
                r.add(s);
            }
        }
        return r;
    }

    public static boolean inScope(String code, String scope) {
        return scope == null || scope.trim().isEmpty() || scope.trim().equals("%") || scope.trim().equals(code);
    }

    public static boolean isAll(String scope) {
        return scope == null || scope.trim().isEmpty() || scope.trim().equals("%");
    }

    // ------------------------------------------------------------------ master data

    /** The user matching MerchantKey, UserName (case-insensitive) and Password, or null. */
    public JsonObject authenticate(JsonObject q) {
        if (!Js.eq(Js.s(q, "MerchantKey"), Js.s(merchant(), "MerchantKey"))) {
            return null;
        }
        for (JsonObject u : table("users")) {
            if (Js.eq(Js.s(u, "UserName"), Js.s(q, "UserName")) && Js.s(u, "Password", "").equals(Js.s(q, "Password"))
                    && !"false".equals(Js.s(u, "Active"))) {
                return u;
            }
        }
        return null;
    }

    public String authError(JsonObject q) {
        if (Js.isBlank(Js.s(q, "MerchantKey"))) {
            return "Merchant key is missing";
        }
        if (!Js.eq(Js.s(q, "MerchantKey"), Js.s(merchant(), "MerchantKey"))) {
            return "Unknown merchant key: " + Js.s(q, "MerchantKey");
        }
        return "Invalid user name or password";
    }


    public JsonObject merchant() {
        JsonObject m = Js.o(root, "merchant");
        return m == null ? new JsonObject() : m;
    }

    public List<JsonObject> stores() {
        return table("stores");
    }

    public JsonObject store(String code) {
        return find("stores", "Store_CODE", code);
    }

    public String storeName(String code) {
        JsonObject s = store(code);
        return s == null ? (code == null ? "" : code) : Js.s(s, "StoreName", code);
    }

    /** Warehouses of a store; all warehouses for "%". */
    public List<JsonObject> warehouses(String scope) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject w : table("warehouses")) {
            if (inScope(Js.t(w, "Store_CODE"), scope)) {
                r.add(w);
            }
        }
        return r;
    }

    public JsonObject warehouse(String code) {
        return find("warehouses", "Warehouse_CODE", code);
    }

    public JsonObject employee(String code) {
        return find("employees", "Employee_CODE", code);
    }

    public String employeeName(String code) {
        JsonObject e = employee(code);
        return e == null ? (code == null ? "" : code) : Js.s(e, "Name", code);
    }

    /** Name of a POS of a store (table "pos"), else the POS code. */
    public String posName(String store, String pos) {
        for (JsonObject p : table("pos")) {
            if (Js.t(p, "Store_CODE").equals(store) && Js.t(p, "POS_CODE").equals(pos)) {
                return Js.s(p, "Name", pos);
            }
        }
        return pos == null ? "" : pos;
    }

    /** Reason codes of a kind ("L" item temp-list reasons, "D" discount reasons). */
    public List<JsonObject> reasonCodes(String kind) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : table("reasonCodes")) {
            if (Js.t(c, "Kind").equalsIgnoreCase(kind == null ? "" : kind.trim())) {
                r.add(c);
            }
        }
        return r;
    }

    public String reasonName(String kind, String code) {
        for (JsonObject c : reasonCodes(kind)) {
            if (Js.t(c, "Code").equals(code)) {
                return Js.s(c, "Name", code);
            }
        }
        return code == null ? "" : code;
    }

    public List<JsonObject> vendors() {
        return table("vendors");
    }

    public JsonObject vendor(String code) {
        return find("vendors", "Customer_CODE", code);
    }

    public String vendorName(String code) {
        JsonObject v = vendor(code);
        return v == null ? (code == null ? "" : code) : Js.s(v, "Name", code);
    }

    public List<JsonObject> items() {
        return new ArrayList<>(itemIndex.values());
    }

    public JsonObject item(String code) {
        return code == null ? null : itemIndex.get(code.trim());
    }

    public JsonObject itemByBarcode(String barcode) {
        for (JsonObject it : itemIndex.values()) {
            if (Js.eq(Js.s(it, "Barcode"), barcode)) {
                return it;
            }
        }
        return null;
    }

    /** Code table of a kind: LCAT (large categories), IGRP (item groups), DEPT, PAY (payment types). */
    public List<JsonObject> codes(String kind) {
        return Js.list(Js.o(root, "codes"), kind);
    }

    public String codeName(String kind, String code) {
        for (JsonObject c : codes(kind)) {
            if (Js.t(c, "Code").equals(code)) {
                return Js.s(c, "Name", code);
            }
        }
        return code == null ? "" : code;
    }

    /** Grouping of an item by a report dimension: 0 large category, 1 item group, 2 department,
     * 3 brand. Returns {code, name}. */
    public String[] group(JsonObject item, int dim) {
        switch (dim) {
            case 1:
                return new String[]{Js.t(item, "ItemGroup"), codeName("IGRP", Js.t(item, "ItemGroup"))};
            case 2:
                return new String[]{Js.t(item, "Department"), codeName("DEPT", Js.t(item, "Department"))};
            case 3:
                return new String[]{Js.t(item, "Brand"), Js.t(item, "Brand")};
            default:
                return new String[]{Js.t(item, "LargeCategory"), codeName("LCAT", Js.t(item, "LargeCategory"))};
        }
    }

    /** Every member {code, name} of a dimension (see {@link #group}). */
    public List<String[]> groupMembers(int dim) {
        List<String[]> r = new ArrayList<>();
        if (dim == 3) {
            List<String> seen = new ArrayList<>();
            for (JsonObject it : itemIndex.values()) {
                String b = Js.t(it, "Brand");
                if (!b.isEmpty() && !seen.contains(b)) {
                    seen.add(b);
                    r.add(new String[]{b, b});
                }
            }
            return r;
        }
        String kind = dim == 1 ? "IGRP" : dim == 2 ? "DEPT" : "LCAT";
        for (JsonObject c : codes(kind)) {
            r.add(new String[]{Js.t(c, "Code"), Js.s(c, "Name", Js.t(c, "Code"))});
        }
        return r;
    }

    // ------------------------------------------------------------------ prices and settings

    /** The item x store settings row (Price override, DoNotOrder, ReorderQty, RestockQty). */
    public JsonObject itemStore(String item, String store, boolean create) {
        for (JsonObject r : table("itemStore")) {
            if (Js.t(r, "Item_CODE").equals(item) && Js.t(r, "Store_CODE").equals(store)) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject r = Js.obj("Item_CODE", item, "Store_CODE", store);
        Js.arr(root, "itemStore").add(r);
        return r;
    }

    /** Selling price of an item in a store (its override, else the item's OutPrice); "%" = OutPrice. */
    public double price(JsonObject item, String scope) {
        if (!isAll(scope)) {
            JsonObject r = itemStore(Js.t(item, "Item_CODE"), scope.trim(), false);
            if (r != null && Js.dn(r, "Price") != null) {
                return Js.d(r, "Price");
            }
        }
        return Js.d(item, "OutPrice");
    }

    // ------------------------------------------------------------------ stock

    public JsonObject stockRow(String store, String wh, String item, boolean create) {
        for (JsonObject r : table("stock")) {
            if (Js.t(r, "Store_CODE").equals(store) && Js.t(r, "Warehouse_CODE").equals(wh)
                    && Js.t(r, "Item_CODE").equals(item)) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject r = Js.obj("Store_CODE", store, "Warehouse_CODE", wh, "Item_CODE", item, "OnHand", 0, "Committed", 0);
        Js.arr(root, "stock").add(r);
        return r;
    }

    /** Σ of a stock field ("OnHand" or "Committed") for an item over a store scope and an optional warehouse. */
    public double stock(String field, String scope, String wh, String item) {
        double q = 0;
        for (JsonObject r : table("stock")) {
            if (inScope(Js.t(r, "Store_CODE"), scope) && (Js.isBlank(wh) || Js.t(r, "Warehouse_CODE").equals(wh.trim()))
                    && (item == null || Js.t(r, "Item_CODE").equals(item))) {
                q += Js.d(r, field);
            }
        }
        return q;
    }

    public double onHand(String scope, String wh, String item) {
        return stock("OnHand", scope, wh, item);
    }

    public double committed(String scope, String wh, String item) {
        return stock("Committed", scope, wh, item);
    }

    public void addStock(String store, String wh, String item, double delta) {
        JsonObject r = stockRow(store, wh, item, true);
        r.addProperty("OnHand", Js.round(Js.d(r, "OnHand") + delta, 4));
    }

    public void setStock(String store, String wh, String item, double qty) {
        stockRow(store, wh, item, true).addProperty("OnHand", Js.round(qty, 4));
    }

    // ------------------------------------------------------------------ documents

    /** Next document number (max HNO + 1) of a table for a store and day. */
    public String nextHno(String table, String store, String hdate) {
        int max = 0;
        for (JsonObject d : table(table)) {
            if (Js.t(d, "Store_CODE").equals(store) && Js.t(d, "HDATE").equals(hdate)) {
                max = Math.max(max, Js.i(d, "HNO", 0));
            }
        }
        return String.valueOf(max + 1);
    }

    public JsonObject purchaseOrder(String poNumber) {
        return find("purchaseOrders", "PONumber", poNumber);
    }

    public String nowString() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    // ------------------------------------------------------------------ dates

    public static LocalDate parseDate(String s, LocalDate def) {
        if (Js.isBlank(s)) {
            return def;
        }
        String v = s.trim();
        try {
            if (v.length() >= 10 && v.charAt(4) == '-') {
                return LocalDate.parse(v.substring(0, 10));
            }
            if (v.length() >= 10 && v.charAt(2) == '/') {
                return LocalDate.parse(v.substring(0, 10), MDY);
            }
            if (v.length() >= 8) {
                return LocalDate.parse(v.substring(0, 8), YMD);
            }
        } catch (RuntimeException ignored) {
            // fall through to the default
        }
        return def;
    }

    public static String ymd(LocalDate d) {
        return d == null ? "" : d.format(YMD);
    }

    public static String mdy(LocalDate d) {
        return d == null ? "" : d.format(MDY);
    }

    /** yyyyMMdd (+ HH:mm:ss) → "yyyy-MM-dd HH:mm:ss". */
    public static String dateTime(String hdate, String time) {
        LocalDate d = parseDate(hdate, null);
        if (d == null) {
            return "";
        }
        String t = Js.isBlank(time) ? "00:00:00" : time.trim();
        if (t.length() == 5) {
            t = t + ":00";
        }
        return d + " " + t;
    }

    /** First day (Sunday) of the week holding d. */
    public static LocalDate weekStart(LocalDate d) {
        return d.minusDays(d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : d.getDayOfWeek().getValue());
    }

    // ------------------------------------------------------------------ loading

    private JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(table)) {
            if (Js.t(o, key).equals(value.trim())) {
                return o;
            }
        }
        return null;
    }

    /** Every key "<Name>DaysAgo": n (anywhere in the tree) sets "<Name>" to the yyyyMMdd of today - n. */
    private void resolveDates(JsonElement e) {
        if (e == null) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                resolveDates(x);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (k.endsWith("DaysAgo") && k.length() > 7 && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    o.addProperty(k.substring(0, k.length() - 7), ymd(today.minusDays(v.getAsLong())));
                } else {
                    resolveDates(v);
                }
            }
        }
    }

    private void buildTickets() {
        List<JsonObject> all = new ArrayList<>(table("tickets"));
        all.addAll(generateTickets(Js.o(root, "salesGenerator")));
        all.sort(Comparator.comparing((JsonObject t) -> Js.t(t, "HDATE")).thenComparing(t -> Js.t(t, "Time")));
        Map<String, Integer> seq = new LinkedHashMap<>();
        for (JsonObject t : all) {
            String store = Js.t(t, "Store_CODE");
            LocalDate date = parseDate(Js.s(t, "HDATE"), today);
            t.addProperty("HDATE", ymd(date));
            if (Js.isBlank(Js.s(t, "BillNumber"))) {
                String key = store + ymd(date);
                int n = seq.containsKey(key) ? seq.get(key) + 1 : 1;
                seq.put(key, n);
                t.addProperty("BillNumber", key + String.format("%04d", n));
            }
            String time = Js.s(t, "Time", "12:00:00");
            if (time.length() == 5) {
                time = time + ":00";
            }
            t.addProperty("Time", time);
            double total = 0;
            for (JsonObject l : Js.list(t, "Lines")) {
                JsonObject item = item(Js.t(l, "Item_CODE"));
                if (item == null) {
                    throw new IllegalArgumentException("ticket " + Js.s(t, "BillNumber") + ": unknown item " + Js.s(l, "Item_CODE"));
                }
                Sale s = new Sale();
                s.store = store;
                s.date = date;
                s.hdate = ymd(date);
                s.time = time;
                s.hour = Integer.parseInt(time.substring(0, 2));
                s.pos = Js.t(t, "POS_CODE");
                s.employee = Js.t(t, "Employee_CODE");
                s.payType = Js.s(t, "PayType", "CASH");
                s.bill = Js.s(t, "BillNumber");
                s.item = Js.t(item, "Item_CODE");
                s.qty = Js.d(l, "Qty", 1);
                Double up = Js.dn(l, "UnitPrice");
                s.unitPrice = up != null ? up : price(item, store);
                s.gross = Js.r2(s.unitPrice * s.qty);
                s.discountSection = "";
                if (Js.dn(l, "DiscountRate") != null) {
                    s.discount = Js.r2(s.gross * Js.d(l, "DiscountRate") / 100);
                    s.discountSection = "0";
                } else if (Js.dn(l, "Discount") != null) {
                    s.discount = Js.r2(Js.d(l, "Discount"));
                    s.discountSection = "1";
                }
                s.reasonCode = Js.t(l, "ReasonCode");
                s.net = Js.r2(s.gross - s.discount);
                s.taxRate = Js.d(l, "TaxRate", Js.d(item, "TaxRate"));
                s.tax = Js.r2(s.net * s.taxRate / 100);
                s.total = Js.r2(s.net + s.tax);
                s.unitCost = Js.d(item, "InPrice");
                s.cost = Js.r2(s.unitCost * s.qty);
                Js.put(l, "UnitPrice", s.unitPrice);
                Js.put(l, "Gross", s.gross);
                Js.put(l, "DiscountAmount", s.discount);
                Js.put(l, "DiscountSection", s.discountSection);
                Js.put(l, "Net", s.net);
                Js.put(l, "TaxRate", s.taxRate);
                Js.put(l, "Tax", s.tax);
                Js.put(l, "Total", s.total);
                Js.put(l, "Cost", s.cost);
                total += s.total;
                sales.add(s);
            }
            Js.put(t, "Total", Js.r2(total));
            tickets.add(t);
        }
    }

    /**
     * Deterministic sale history: for every day in [toDaysAgo .. fromDaysAgo] before today and every
     * store of "stores", a number of tickets in [min, max] (+ weekendExtra on Sat/Sun), each with
     * 1..maxLines lines of sellable items (active, not style parents), qty 1..3, some returns and some
     * discounts with a reason code; payment type, POS and cashier drawn from the lists.
     */
    private List<JsonObject> generateTickets(JsonObject g) {
        List<JsonObject> r = new ArrayList<>();
        if (g == null) {
            return r;
        }
        Random rnd = new Random(Js.d(g, "seed", 1) > 0 ? (long) Js.d(g, "seed", 1) : 1L);
        List<JsonObject> sellable = new ArrayList<>();
        for (JsonObject it : itemIndex.values()) {
            if (!Js.s(it, "Active", "true").equals("false") && !"I0107".equals(Js.t(it, "ItemType"))) {
                sellable.add(it);
            }
        }
        if (sellable.isEmpty()) {
            return r;
        }
        int from = Js.i(g, "fromDaysAgo", 1), to = Js.i(g, "toDaysAgo", 400);
        int maxLines = Math.max(1, Js.i(g, "maxLines", 3));
        double returnRate = Js.d(g, "returnRate", 0.03), discountRate = Js.d(g, "discountRate", 0.1);
        List<String> payTypes = strings(g, "payTypes", "CASH");
        List<String> reasons = strings(g, "discountReasons", null);
        for (int day = to; day >= from; day--) {
            LocalDate date = today.minusDays(day);
            for (JsonObject st : Js.list(g, "stores")) {
                int min = Js.i(st, "min", 2), max = Math.max(min, Js.i(st, "max", 5));
                int n = min + rnd.nextInt(max - min + 1);
                if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    n += Js.i(st, "weekendExtra", 0);
                }
                List<String> pos = strings(st, "pos", "01");
                List<String> emps = strings(st, "employees", "");
                for (int k = 0; k < n; k++) {
                    int hour = Js.i(g, "openHour", 9) + rnd.nextInt(Math.max(1, Js.i(g, "closeHour", 21) - Js.i(g, "openHour", 9)));
                    String time = String.format("%02d:%02d:%02d", hour, rnd.nextInt(60), rnd.nextInt(60));
                    JsonArray lines = new JsonArray();
                    int nl = 1 + rnd.nextInt(maxLines);
                    for (int li = 0; li < nl; li++) {
                        JsonObject it = sellable.get(rnd.nextInt(sellable.size()));
                        JsonObject l = Js.obj("Item_CODE", Js.t(it, "Item_CODE"), "Qty", 1 + rnd.nextInt(3));
                        double p = rnd.nextDouble();
                        if (p < returnRate) {
                            l.addProperty("Qty", -1);
                        } else if (p < returnRate + discountRate && !reasons.isEmpty()) {
                            if (rnd.nextBoolean()) {
                                l.addProperty("DiscountRate", 10);
                            } else {
                                l.addProperty("Discount", 2);
                            }
                            l.addProperty("ReasonCode", reasons.get(rnd.nextInt(reasons.size())));
                        }
                        lines.add(l);
                    }
                    r.add(Js.obj("Store_CODE", Js.t(st, "Store_CODE"), "HDATE", ymd(date), "Time", time,
                            "POS_CODE", pos.get(rnd.nextInt(pos.size())),
                            "Employee_CODE", emps.get(rnd.nextInt(emps.size())),
                            "PayType", payTypes.get(rnd.nextInt(payTypes.size())), "Generated", true, "Lines", lines));
                }
            }
        }
        return r;
    }

    private static List<String> strings(JsonObject o, String k, String def) {
        List<String> r = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                r.add(x.getAsString());
            }
        }
        if (r.isEmpty() && def != null) {
            r.add(def);
        }
        return r;
    }
}
