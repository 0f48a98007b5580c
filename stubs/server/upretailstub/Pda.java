// Stand-in for the app's retail back-end: the PDADataService endpoints (item search and details,
// related items, stock, vendor prices, sales history, reason codes, suppliers, purchase orders,
// receiving, transfers, adjustments, item pictures, item settings, pre-scan, price checker, pre-PO),
// each computed from StubData and the request; the Set*/Update* calls change the data.
package upretailstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import upretailstub.StubData.Sale;

final class Pda {
    private static final List<String> OPEN_PO = Arrays.asList("A", "P");
    private final StubData db;

    Pda(StubData db) {
        this.db = db;
    }

    void register(Map<String, StubServer.Handler> m) {
        m.put("GetMobileItemInfo", (q, u) -> itemInfo(q));
        m.put("GetMobileItemStyle", (q, u) -> style(q));
        m.put("GetMobileItemRelated", (q, u) -> related(q));
        m.put("GetMobileItemInventory", (q, u) -> inventory(q));
        m.put("GetMobileItemCustomerPrice", (q, u) -> customerPrice(q));
        m.put("GetMobileItem12MonthSales", (q, u) -> history(q, new int[]{30, 91, 182, 365}, "SoldQty", "Month", new int[]{1, 3, 6, 12}));
        m.put("GetMobileItem4WeekSales", (q, u) -> history(q, new int[]{7, 14, 21, 28}, "SoldQty", "Week", new int[]{1, 2, 3, 4}));
        m.put("GetReasonCode", (q, u) -> reasonCodes(q));
        m.put("GetCustomerSearch", (q, u) -> customers(q));
        m.put("SetPurchaseBill", this::setPurchaseBill);
        m.put("GetMobileSearchPO", (q, u) -> searchPO(q));
        m.put("GetMobileSearchPODetail", (q, u) -> poDetail(q));
        m.put("GetMobileSearchInventoryTransList", (q, u) -> transferList(q));
        m.put("GetMobileInventoryTransDetailList", (q, u) -> transferDetail(q));
        m.put("SetInventoryTrans", this::setInventoryTrans);
        m.put("UpdateInventoryTransMobile", (q, u) -> receiveTransfer(q));
        m.put("GetMobileItemImage", (q, u) -> getImage(q));
        m.put("SetItemImageMobile", this::setImage);
        m.put("SetMobileInventoryMonthStock", (q, u) -> setMonthStock(q));
        m.put("SetMobileDoNotOrderItem", (q, u) -> setDoNotOrder(q));
        m.put("SetMobileItemPrice", (q, u) -> setPrice(q));
        m.put("SetPreScanBill", this::setPreScan);
        m.put("GetPriceChecker", (q, u) -> priceChecker(q));
        m.put("SetPrePO", this::setPrePO);
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = Js.obj("IsSuccess", true, "Message", "");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Js.put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static StubServer.Refusal refuse(String msg) {
        return new StubServer.Refusal(msg);
    }

    private JsonObject needItem(String code) {
        JsonObject it = db.item(code);
        if (it == null) {
            throw refuse("Unknown item: " + code);
        }
        return it;
    }

    private JsonObject needStore(String code) {
        JsonObject s = db.store(code);
        if (s == null) {
            throw refuse("Unknown store: " + code);
        }
        return s;
    }

    /** A warehouse of a store: the given code (must belong to the store) or, when blank, the store's first. */
    private String warehouseOf(String store, String wh) {
        if (Js.isBlank(wh)) {
            List<JsonObject> ws = db.warehouses(store);
            if (ws.isEmpty()) {
                throw refuse("Store " + store + " has no warehouse");
            }
            return Js.t(ws.get(0), "Warehouse_CODE");
        }
        JsonObject w = db.warehouse(wh);
        if (w == null || !Js.t(w, "Store_CODE").equals(store)) {
            throw refuse("Unknown warehouse " + wh + " for store " + store);
        }
        return wh.trim();
    }

    private static double qty(JsonObject o, String k) {
        Double d = Js.dn(o, k);
        return d == null ? 0 : d;
    }

    // ------------------------------------------------------------------ derived item figures

    static boolean active(JsonObject item) {
        return !"false".equalsIgnoreCase(Js.s(item, "Active", "true"));
    }

    /** Open purchase-order quantity (ordered - received, POs A/P) of an item in a scope; optional vendor / back orders only. */
    double openPO(String scope, String item, String vendor, boolean backOrderOnly) {
        double q = 0;
        for (JsonObject po : db.table("purchaseOrders")) {
            if (!OPEN_PO.contains(Js.t(po, "Status")) || !StubData.inScope(Js.t(po, "Store_CODE"), scope)
                    || (vendor != null && !Js.t(po, "Customer_CODE").equals(vendor)) || (backOrderOnly && !Js.b(po, "BackOrder"))) {
                continue;
            }
            for (JsonObject l : Js.list(po, "Lines")) {
                if (Js.t(l, "Item_CODE").equals(item)) {
                    q += Math.max(0, Js.d(l, "OrderQty") - Js.d(l, "InQty"));
                }
            }
        }
        return q;
    }

    /** Quantity in transit to a scope (transfers in state T, not yet received). */
    double transferIn(String scope, String item) {
        double q = 0;
        for (JsonObject t : db.table("inventoryTrans")) {
            if ("T".equals(Js.t(t, "State")) && !Js.t(t, "AfterStore_CODE").isEmpty()
                    && StubData.inScope(Js.t(t, "AfterStore_CODE"), scope)) {
                for (JsonObject l : Js.list(t, "Lines")) {
                    if (Js.t(l, "Item_CODE").equals(item)) {
                        q += Js.d(l, "CheckInventory");
                    }
                }
            }
        }
        return q;
    }

    /** {bill, line} pairs of purchase bills in a scope for an item, oldest first. */
    static List<JsonObject[]> billLines(StubData db, String scope, String item) {
        List<JsonObject[]> r = new ArrayList<>();
        for (JsonObject b : db.table("purchaseBills")) {
            if (StubData.inScope(Js.t(b, "Store_CODE"), scope)) {
                for (JsonObject l : Js.list(b, "Lines")) {
                    if (Js.t(l, "Item_CODE").equals(item)) {
                        r.add(new JsonObject[]{b, l});
                    }
                }
            }
        }
        r.sort(Comparator.comparing((JsonObject[] x) -> Js.t(x[0], "HDATE")).thenComparing(x -> Js.i(x[0], "HNO", 0)));
        return r;
    }

    static String lastReceivedDate(StubData db, String scope, String item) {
        List<JsonObject[]> bl = billLines(db, scope, item);
        return bl.isEmpty() ? "" : StubData.mdy(StubData.parseDate(Js.s(bl.get(bl.size() - 1)[0], "HDATE"), null));
    }

    static String lastSold(StubData db, String scope, String item) {
        List<Sale> all = db.sales();
        for (int i = all.size() - 1; i >= 0; i--) {
            Sale s = all.get(i);
            if (s.item.equals(item) && s.qty > 0 && StubData.inScope(s.store, scope)) {
                return StubData.mdy(s.date);
            }
        }
        return "";
    }

    String lastOrderDate(String scope, String item) {
        String last = "";
        for (JsonObject po : db.table("purchaseOrders")) {
            if (StubData.inScope(Js.t(po, "Store_CODE"), scope) && Js.t(po, "HDATE").compareTo(last) > 0) {
                for (JsonObject l : Js.list(po, "Lines")) {
                    if (Js.t(l, "Item_CODE").equals(item)) {
                        last = Js.t(po, "HDATE");
                    }
                }
            }
        }
        return StubData.mdy(StubData.parseDate(last, null));
    }

    /** Net quantity sold in the last n days (today included). */
    double sold(String scope, String item, int days) {
        double q = 0;
        for (Sale s : db.sales(scope, db.today.minusDays(days - 1), db.today)) {
            if (s.item.equals(item)) {
                q += s.qty;
            }
        }
        return q;
    }

    /** An item x store setting over a scope: the store's value; for "%" the largest over stores. */
    private double setting(String item, String scope, String field) {
        double v = 0;
        boolean any = false;
        for (JsonObject st : db.stores()) {
            String code = Js.t(st, "Store_CODE");
            if (!StubData.inScope(code, scope)) {
                continue;
            }
            JsonObject r = db.itemStore(item, code, false);
            double x = r == null ? 0 : Js.d(r, field);
            v = any ? Math.max(v, x) : x;
            any = true;
        }
        return v;
    }

    /** Do-not-order flag over a scope: "1" when every store of the scope has it set. */
    private String doNotOrder(String item, String scope) {
        boolean any = false;
        for (JsonObject st : db.stores()) {
            String code = Js.t(st, "Store_CODE");
            if (StubData.inScope(code, scope)) {
                JsonObject r = db.itemStore(item, code, false);
                if (r == null || !"1".equals(Js.s(r, "DoNotOrder"))) {
                    return "0";
                }
                any = true;
            }
        }
        return any ? "1" : "0";
    }

    /** MobileItemInfoViewModel of an item in a store scope (warehouse only when given). */
    JsonObject itemVm(JsonObject it, String scope, String wh) {
        String code = Js.t(it, "Item_CODE");
        double oh = db.onHand(scope, wh, code), com = db.committed(scope, wh, code);
        List<JsonObject[]> bl = billLines(db, scope, code);
        JsonObject[] lastBill = bl.isEmpty() ? null : bl.get(bl.size() - 1);
        return Js.obj("Item_CODE", code, "Barcode", Js.s(it, "Barcode", ""),
                "ManufactureName", db.vendorName(Js.s(it, "PrimaryVendor")), "InPrice", Js.d(it, "InPrice"),
                "OutPrice", db.price(it, scope), "CreateDate", StubData.mdy(StubData.parseDate(Js.s(it, "CreateDate"), null)),
                "ReorderQty", setting(code, scope, "ReorderQty"), "IsDoNotOrderItem", doNotOrder(code, scope),
                "Standard", Js.s(it, "Standard", ""), "Color", Js.s(it, "Color", ""), "Brand", Js.s(it, "Brand", ""),
                "ItemType", Js.s(it, "ItemType", "I0101"), "ItemTypeName", Js.s(it, "ItemTypeName", ""),
                "ItemName", Js.s(it, "ItemName", ""), "ItemSize", Js.s(it, "ItemSize", ""),
                "InventoryStateName", oh > 0 ? "In Stock" : oh == 0 ? "Out of Stock" : "Negative",
                "InventoryQty", oh, "AvailableQty", oh - com, "OrderQty", openPO(scope, code, null, false),
                "BeforeReceiveQty", transferIn(scope, code), "BackOrderQty", openPO(scope, code, null, true),
                "InventoryMonth00", setting(code, scope, "RestockQty"), "LastOrderDate", lastOrderDate(scope, code),
                "LastReceivedDate", lastReceivedDate(db, scope, code),
                "LastReceivedSupplier", lastBill == null ? "" : db.vendorName(Js.s(lastBill[0], "Customer_CODE")),
                "LastReceivedCost", lastBill == null ? "" : Js.num(Js.d(lastBill[1], "Price")),
                "LastSoldDate", lastSold(db, scope, code), "LargeCategory", db.group(it, 0)[1],
                "MiddleCategory", Js.s(it, "MiddleCategory", ""), "SmallCategory", Js.s(it, "SmallCategory", ""),
                "CustomerQty", com, "ParentsItemCode", Js.s(it, "ParentsItemCode", code),
                "ParentsItemSection", Js.s(it, "ParentsItemSection", "0"));
    }

    /** Item search by SearchField (see server-api.md 4B): "1" name, "2" barcode (or code), "3" brand,
     * "4" style, "6" exact barcode, "7" primary supplier, "10"-"12" as 2/1/4, "13"-"16" combinations, else any. */
    static boolean matches(JsonObject it, String field, String text) {
        String t = text == null ? "" : text.trim();
        String bc = Js.s(it, "Barcode"), name = Js.s(it, "ItemName"), std = Js.s(it, "Standard");
        boolean barcode = Js.contains(bc, t) || Js.eq(Js.s(it, "Item_CODE"), t);
        switch (field == null ? "" : field.trim()) {
            case "1":
            case "11":
                return Js.contains(name, t);
            case "2":
            case "10":
                return barcode;
            case "3":
                return Js.contains(Js.s(it, "Brand"), t);
            case "4":
            case "12":
                return Js.contains(std, t);
            case "6":
                return !t.isEmpty() && Js.eq(bc, t);
            case "7":
                return t.isEmpty() || t.equals("%") || Js.eq(Js.s(it, "PrimaryVendor"), t);
            case "13":
                return barcode || Js.contains(std, t);
            case "14":
                return barcode || Js.contains(name, t);
            case "15":
                return Js.contains(name, t) || Js.contains(std, t);
            case "16":
                return barcode || Js.contains(name, t) || Js.contains(std, t);
            default:
                return barcode || Js.contains(name, t) || Js.contains(std, t) || Js.contains(Js.s(it, "Alias"), t);
        }
    }

    private List<JsonObject> search(String field, String text, boolean includeInactive, String section) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject it : db.items()) {
            if ((includeInactive || active(it)) && matches(it, field, text)
                    && (!("0".equals(section) || "1".equals(section)) || section.equals(Js.s(it, "ParentsItemSection", "0")))) {
                r.add(it);
            }
        }
        r.sort(Comparator.comparing((JsonObject o) -> Js.s(o, "ItemName", "")));
        return r.size() > 100 ? r.subList(0, 100) : r;
    }

    private JsonObject itemInfo(JsonObject q) {
        String scope = Js.s(q, "StoreCode"), wh = Js.t(q, "WarehouseCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject it : search(Js.s(q, "SearchField", "2"), Js.s(q, "SearchText"), "1".equals(Js.t(q, "IsActiveItem")),
                Js.t(q, "ParentsItemSection"))) {
            rows.add(itemVm(it, scope, wh));
        }
        return ok("Datas", rows);
    }

    // ------------------------------------------------------------------ related items

    /** ItemPDAViewModel (all strings) of an item in a store scope. */
    JsonObject relatedVm(JsonObject it, String scope) {
        String code = Js.t(it, "Item_CODE");
        return Js.obj("Item_CODE", code, "Barcode", Js.s(it, "Barcode", ""), "InPrice", Js.num(Js.d(it, "InPrice")),
                "ItemType", Js.s(it, "ItemType", "I0101"), "DimensionName1", Js.s(it, "ItemSize", ""),
                "DimensionName2", Js.s(it, "Color", ""), "ColorFlavor", Js.s(it, "Color", ""), "ItemSize", Js.s(it, "ItemSize", ""),
                "ItemName", Js.s(it, "ItemName", ""), "InventoryQty", Js.num(db.onHand(scope, null, code)),
                "ParentsItemCode", Js.s(it, "ParentsItemCode", code), "ParentsItemSection", Js.s(it, "ParentsItemSection", "0"),
                "OrderQty", Js.num(openPO(scope, code, null, false)), "SoldQty1Month", Js.num(sold(scope, code, 30)),
                "SoldQty3Month", Js.num(sold(scope, code, 91)), "SoldQty6Month", Js.num(sold(scope, code, 182)),
                "SoldQty12Month", Js.num(sold(scope, code, 365)));
    }

    /** The requested item first, then the other items sharing the key (by name). */
    private JsonObject relatedBy(JsonObject q, String field) {
        JsonObject it = needItem(Js.t(q, "ItemCode"));
        String key = "ParentsItemCode".equals(field) ? Js.s(it, field, Js.t(it, "Item_CODE")) : Js.t(it, field);
        boolean inactive = "1".equals(Js.t(q, "IsActiveItem"));
        List<JsonObject> others = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject o : db.items()) {
                String k = "ParentsItemCode".equals(field) ? Js.s(o, field, Js.t(o, "Item_CODE")) : Js.t(o, field);
                if (o != it && k.equals(key) && (inactive || active(o))) {
                    others.add(o);
                }
            }
        }
        others.sort(Comparator.comparing((JsonObject o) -> Js.s(o, "ItemName", "")));
        String scope = Js.s(q, "StoreCode");
        List<JsonObject> rows = new ArrayList<>();
        rows.add(relatedVm(it, scope));
        for (JsonObject o : others) {
            rows.add(relatedVm(o, scope));
        }
        return ok("Datas", rows);
    }

    private JsonObject style(JsonObject q) {
        return relatedBy(q, "ParentsItemCode");
    }

    private JsonObject related(JsonObject q) {
        String f = Js.t(q, "SearchField");
        return relatedBy(q, f.equals("1") ? "Standard" : f.equals("2") ? "BoxGroup" : "Brand");
    }

    // ------------------------------------------------------------------ stock, prices, history

    private JsonObject inventory(JsonObject q) {
        JsonObject it = needItem(Js.t(q, "ItemCode"));
        String code = Js.t(it, "Item_CODE"), scope = Js.s(q, "StoreCode");
        List<JsonObject> rows = new ArrayList<>();
        if ("1".equals(Js.t(q, "IsWarehouse"))) {
            for (JsonObject w : db.warehouses(scope)) {
                String store = Js.t(w, "Store_CODE"), wh = Js.t(w, "Warehouse_CODE");
                double oh = db.onHand(store, wh, code);
                rows.add(Js.obj("Item_CODE", code, "Store_CODE", store, "StoreName", db.storeName(store), "Warehouse_CODE", wh,
                        "WareHouseName", Js.s(w, "Name", wh), "AvailableQty", oh - db.committed(store, wh, code), "InventoryQty", oh));
            }
        } else {
            for (JsonObject st : db.stores()) {
                String store = Js.t(st, "Store_CODE");
                if (StubData.inScope(store, scope)) {
                    double oh = db.onHand(store, null, code);
                    rows.add(Js.obj("Item_CODE", code, "Store_CODE", store, "StoreName", db.storeName(store), "Warehouse_CODE", "",
                            "WareHouseName", "", "AvailableQty", oh - db.committed(store, null, code), "InventoryQty", oh));
                }
            }
        }
        return ok("Datas", rows);
    }

    private JsonObject customerPrice(JsonObject q) {
        JsonObject it = needItem(Js.t(q, "ItemCode"));
        String code = Js.t(it, "Item_CODE"), scope = Js.s(q, "StoreCode"), primary = Js.t(it, "PrimaryVendor");
        Map<String, Double> prices = new LinkedHashMap<>();
        if (!primary.isEmpty()) {
            prices.put(primary, Js.d(it, "InPrice"));
        }
        for (JsonObject vp : db.table("vendorPrices")) {
            if (Js.t(vp, "Item_CODE").equals(code)) {
                prices.put(Js.t(vp, "Customer_CODE"), Js.d(vp, "Price"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Double> e : prices.entrySet()) {
            rows.add(Js.obj("Item_CODE", code, "Store_CODE", StubData.isAll(scope) ? "%" : scope.trim(), "Customer_CODE", e.getKey(),
                    "CustomerName", db.vendorName(e.getKey()), "Price", e.getValue(),
                    "OrderQuantity", openPO(scope, code, e.getKey(), false), "BasicVendorSection", e.getKey().equals(primary) ? "1" : "0"));
        }
        return ok("Datas", rows);
    }

    /** Sold quantities per store: SoldQty1Month.. (windows of 30/91/182/365 days) or SoldQty1Week.. (7/14/21/28). */
    private JsonObject history(JsonObject q, int[] days, String prefix, String unit, int[] labels) {
        JsonObject it = needItem(Js.t(q, "ItemCode"));
        String code = Js.t(it, "Item_CODE"), scope = Js.s(q, "StoreCode");
        List<String> stores = new ArrayList<>();
        if (StubData.isAll(scope)) {
            for (JsonObject st : db.stores()) {
                stores.add(Js.t(st, "Store_CODE"));
            }
        } else {
            stores.add(scope.trim());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String store : stores) {
            JsonObject o = Js.obj("Item_CODE", code, "Store_CODE", store, "StoreName", db.storeName(store));
            for (int i = 0; i < days.length; i++) {
                Js.put(o, prefix + labels[i] + unit, sold(store, code, days[i]));
            }
            rows.add(o);
        }
        return ok("Datas", rows);
    }

    private JsonObject reasonCodes(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.reasonCodes(Js.s(q, "Value", "L"))) {
            rows.add(Js.obj("Text", Js.s(c, "Name", Js.t(c, "Code")), "Value", Js.t(c, "Code")));
        }
        return ok("Datas", rows);
    }

    private JsonObject customers(JsonObject q) {
        String text = Js.s(q, "SearchText", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : new BackOffice(db).activeVendors()) {
            if (Js.contains(Js.s(v, "Name"), text) || Js.contains(Js.s(v, "Customer_CODE"), text)) {
                rows.add(Js.obj("Customer_CODE", Js.t(v, "Customer_CODE"), "Name", Js.s(v, "Name", ""), "HIDE", "0",
                        "Type", Js.s(v, "Type", "V"), "UserGroup", Js.s(v, "UserGroup", ""),
                        "UserGroupName", Js.s(v, "UserGroupName", ""), "AdminStoreName", db.storeName(Js.s(v, "AdminStore_CODE", "1000"))));
            }
        }
        return ok("Datas", rows);
    }

    // ------------------------------------------------------------------ purchase orders and receiving

    /** {amount, tax, total (with ship cost), ordered qty, received qty} of a PO. */
    static double[] poTotals(JsonObject po) {
        double amt = 0, tax = 0, qty = 0, in = 0;
        for (JsonObject l : Js.list(po, "Lines")) {
            double a = Js.r2(Js.d(l, "OrderQty") * Js.d(l, "Price"));
            amt += a;
            tax += Js.r2(a * Js.d(l, "TaxRate") / 100);
            qty += Js.d(l, "OrderQty");
            in += Js.d(l, "InQty");
        }
        return new double[]{Js.r2(amt), Js.r2(tax), Js.r2(amt + tax + Js.d(po, "ShipCost")), qty, in};
    }

    private static final Map<String, String> PO_STATUS = new LinkedHashMap<>();

    static {
        PO_STATUS.put("O", "Edit");
        PO_STATUS.put("A", "Approved");
        PO_STATUS.put("P", "Partial Received");
        PO_STATUS.put("C", "All Received");
        PO_STATUS.put("T", "Force Close");
    }

    private JsonObject poVm(JsonObject po) {
        double[] t = poTotals(po);
        List<JsonObject> lines = Js.list(po, "Lines");
        String first = lines.isEmpty() ? "" : Js.s(db.item(Js.s(lines.get(0), "Item_CODE")), "ItemName", "");
        String status = Js.s(po, "Status", "O");
        double rate = Js.d(po, "ApplyCurrencyRate", 1);
        String store = Js.t(po, "Store_CODE");
        return Js.obj("HDATE", Js.t(po, "HDATE"), "FORMAT_HDATE", StubData.mdy(StubData.parseDate(Js.s(po, "HDATE"), null)),
                "HNO", Js.s(po, "HNO", ""), "Store_CODE", store, "Customer_CODE", Js.s(po, "Customer_CODE", ""),
                "StoreName", db.storeName(store), "CustomerName", db.vendorName(Js.s(po, "Customer_CODE")),
                "Note", Js.s(po, "Note", ""), "Status", status, "StatusName", PO_STATUS.containsKey(status) ? PO_STATUS.get(status) : status,
                "EmployeeName", db.employeeName(Js.s(po, "Reg_Employee")), "ShipCost", Js.money(Js.d(po, "ShipCost")),
                "TotalAmount", Js.money(t[2]), "tOrderQty", Js.num(t[3]), "Amount", Js.money(t[0]),
                "FORMATE_PurchaseDate", StubData.mdy(StubData.parseDate(Js.s(po, "PurchaseDate", Js.s(po, "HDATE")), null)),
                "PONumber", Js.s(po, "PONumber"), "CurrencyUnit", Js.s(po, "CurrencyUnit", "CA100"),
                "CurrencyAmt", Js.money(t[2] * rate), "ApplyCurrencyRate", Js.num(rate), "Reg_Date", Js.s(po, "Reg_Date", ""),
                "Reg_Employee", Js.s(po, "Reg_Employee", ""), "ItemName", first,
                "ItemDescription", lines.size() > 1 ? first + " …" : first, "ApplyItemQty", Js.num(t[4]),
                "PurchaseDate", Js.s(po, "PurchaseDate", Js.t(po, "HDATE")), "ItemCount", String.valueOf(lines.size()),
                "ItemQty", Js.num(t[3]), "TotalItemQty", Js.num(t[3]), "HIDE", "0", "Tax", Js.money(t[1]),
                "BackOrder", Js.b(po, "BackOrder"), "BackOrderToString", Js.b(po, "BackOrder") ? "Y" : "N");
    }

    private JsonObject poLineVm(JsonObject po, JsonObject l) {
        JsonObject it = db.item(Js.s(l, "Item_CODE"));
        JsonObject parent = it == null ? null : db.item(Js.s(it, "ParentsItemCode"));
        double amount = Js.r2(Js.d(l, "OrderQty") * Js.d(l, "Price")), rate = Js.d(l, "TaxRate");
        double tax = Js.r2(amount * rate / 100);
        String store = Js.t(po, "Store_CODE");
        boolean billed = !Js.isBlank(Js.s(l, "BillHNO"));
        return Js.obj("HDATE", Js.t(po, "HDATE"), "HNO", Js.s(po, "HNO", ""), "LastHDATE", "", "INO", Js.t(l, "INO"),
                "Item_CODE", Js.t(l, "Item_CODE"), "Barcode", Js.s(it, "Barcode", ""), "ItemName", Js.s(it, "ItemName", ""),
                "VendorItemCode", "", "VendorItemName", "",
                "ParentsItemType", parent == null ? "" : Js.s(parent, "ItemType", ""),
                "ParentsItemTypeName", parent == null ? "" : Js.s(parent, "ItemTypeName", ""),
                "ParentsItemName", parent == null ? "" : Js.s(parent, "ItemName", ""),
                "ParentsItemCode", Js.s(it, "ParentsItemCode", ""), "ParentsItemBarCode", parent == null ? "" : Js.s(parent, "Barcode", ""),
                "ParentsItemStandard", parent == null ? "" : Js.s(parent, "Standard", ""),
                "ItemType", Js.s(it, "ItemType", "I0101"), "Standard", Js.s(it, "Standard", ""), "InUnit", "1",
                "OrderQuantity", Js.num(Js.d(l, "OrderQty")), "Price", Js.num(Js.d(l, "Price")), "Tax", Js.num(tax),
                "Amount", Js.num(amount), "CurrencyAmt", Js.num(Js.r2((amount + tax) * Js.d(po, "ApplyCurrencyRate", 1))),
                "TaxSalesH_CODE", Js.s(it, "TaxCode", ""), "TotalAmt", Js.num(amount + tax),
                "OutPrice", Js.num(it == null ? 0 : db.price(it, store)), "Note", Js.s(l, "Note", ""), "Store_CODE", store,
                "DESC1", "", "DESC2", "", "Rate", Js.num(rate), "DESC3", "", "SerialMultiSection", "0",
                "UnitName", Js.s(it, "UnitName", ""), "UnitCodeName", Js.s(it, "UnitName", ""), "Status", Js.s(po, "Status", ""),
                "BillStore_CODE", billed ? store : "", "BillHDATE", Js.s(l, "BillHDATE", ""), "BillHNO", Js.s(l, "BillHNO", ""),
                "BillINO", Js.s(l, "BillINO", ""), "InQty", Js.num(Js.d(l, "InQty")));
    }

    private JsonObject searchPO(JsonObject q) {
        LocalDate from = StubData.parseDate(Js.s(q, "StartDate"), db.today.minusDays(7));
        LocalDate to = StubData.parseDate(Js.s(q, "EndDate"), db.today);
        String scope = Js.s(q, "StoreCode"), vendor = Js.t(q, "CustomerCode"), status = Js.t(q, "Status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject po : db.table("purchaseOrders")) {
            LocalDate d = StubData.parseDate(Js.s(po, "HDATE"), null);
            String st = Js.t(po, "Status");
            if (d != null && !d.isBefore(from) && !d.isAfter(to) && StubData.inScope(Js.t(po, "Store_CODE"), scope)
                    && (vendor.isEmpty() || vendor.equals("%") || vendor.equals(Js.t(po, "Customer_CODE")))
                    && (status.isEmpty() ? Arrays.asList("A", "P", "C").contains(st) : status.equals(st))) {
                rows.add(poVm(po));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Js.s(o, "HDATE", "")).reversed());
        return ok("Datas", rows, "Details", new JsonArray());
    }

    private JsonObject poDetail(JsonObject q) {
        JsonObject po = db.purchaseOrder(Js.s(q, "Value"));
        List<JsonObject> heads = new ArrayList<>(), lines = new ArrayList<>();
        if (po != null) {
            heads.add(poVm(po));
            for (JsonObject l : Js.list(po, "Lines")) {
                lines.add(poLineVm(po, l));
            }
        }
        return ok("Datas", heads, "Details", lines);
    }

    private JsonObject setPurchaseBill(JsonObject q, JsonObject user) {
        JsonObject pb = Js.o(q, "PurchaseBill");
        if (pb == null) {
            throw refuse("No purchase bill");
        }
        String store = Js.t(pb, "Store_CODE");
        needStore(store);
        List<JsonObject> in = Js.list(pb, "PurchaseBillDetailList");
        if (in.isEmpty()) {
            throw refuse("The bill has no lines");
        }
        String poNumber = Js.t(pb, "PONumber");
        JsonObject po = poNumber.isEmpty() ? null : db.purchaseOrder(poNumber);
        if (!poNumber.isEmpty() && po == null) {
            throw refuse("Unknown purchase order: " + poNumber);
        }
        String headWh = Js.t(pb, "Warehouse_CODE");
        if (headWh.isEmpty()) {
            headWh = Js.t(in.get(0), "Warehouse_CODE");
        }
        headWh = warehouseOf(store, headWh);
        // validate everything first, then write
        List<Object[]> plan = new ArrayList<>();
        for (JsonObject l : in) {
            JsonObject it = db.item(Js.t(l, "Item_CODE"));
            if (it == null) {
                it = db.itemByBarcode(Js.s(l, "Barcode"));
            }
            if (it == null) {
                throw refuse("Unknown item: " + Js.s(l, "Item_CODE", Js.s(l, "Barcode", "")));
            }
            Double rcv = Js.dn(l, "RcvQty");
            if (rcv == null && Js.dn(l, "InQty") != null) {
                rcv = Js.d(l, "InQty") - qty(l, "RTDQty");
            }
            if (rcv == null || rcv < 0) {
                throw refuse("Invalid received quantity for " + Js.s(it, "ItemName"));
            }
            double price = Js.d(l, "Price", Js.d(it, "InPrice"));
            if (price < 0) {
                throw refuse("Invalid price for " + Js.s(it, "ItemName"));
            }
            String wh = Js.t(l, "Warehouse_CODE").isEmpty() ? headWh : warehouseOf(store, Js.t(l, "Warehouse_CODE"));
            plan.add(new Object[]{l, it, rcv, price, wh});
        }
        JsonObject bill = null;
        if ("update".equalsIgnoreCase(Js.t(pb, "PDARowState")) && !Js.t(pb, "HNO").isEmpty()) {
            for (JsonObject b : db.table("purchaseBills")) {
                if (Js.t(b, "Store_CODE").equals(store) && Js.t(b, "HDATE").equals(Js.t(pb, "HDATE"))
                        && Js.t(b, "HNO").equals(Js.t(pb, "HNO"))) {
                    bill = b;
                }
            }
        }
        if (bill == null) {
            String hdate = StubData.ymd(StubData.parseDate(Js.s(pb, "HDATE"), db.today));
            bill = Js.obj("Store_CODE", store, "HDATE", hdate, "HNO", db.nextHno("purchaseBills", store, hdate),
                    "Warehouse_CODE", headWh, "Customer_CODE", Js.s(pb, "Customer_CODE", po == null ? "" : Js.s(po, "Customer_CODE", "")),
                    "PONumber", poNumber, "Status", "C", "ShipCost", Js.d(pb, "ShipCost"),
                    "CurrencyUnit", Js.s(pb, "CurrencyUnit", "CA100"), "ApplyCurrencyRate", Js.s(pb, "ApplyCurrencyRate", "1"),
                    "Note", Js.s(pb, "Note", ""), "Reg_Employee", Js.s(pb, "Reg_Employee", Js.s(user, "EmployeeCode", "")),
                    "Reg_Date", db.nowString(), "Lines", new JsonArray());
            Js.arr(db.root(), "purchaseBills").add(bill);
        } else {
            bill.addProperty("Update_Date", db.nowString());
        }
        JsonArray billLines = Js.arr(bill, "Lines");
        for (Object[] p : plan) {
            JsonObject l = (JsonObject) p[0], it = (JsonObject) p[1];
            double rcv = (Double) p[2], price = (Double) p[3];
            String wh = (String) p[4], code = Js.t(it, "Item_CODE");
            double rate = Js.d(l, "Rate", Js.d(it, "TaxRate"));
            JsonObject bl = null;
            for (JsonObject x : Js.list(bill, "Lines")) {
                if (!Js.t(l, "INO").isEmpty() && Js.t(x, "INO").equals(Js.t(l, "INO"))) {
                    bl = x;
                }
            }
            if (bl == null) {
                bl = Js.obj("INO", String.valueOf(billLines.size() + 1), "Item_CODE", code, "Qty", 0);
                billLines.add(bl);
            }
            double lineQty = Js.d(bl, "Qty") + rcv;
            double amount = Js.r2(lineQty * price);
            Js.put(bl, "Qty", lineQty);
            Js.put(bl, "Price", price);
            Js.put(bl, "TaxRate", rate);
            Js.put(bl, "Amount", amount);
            Js.put(bl, "Tax", Js.r2(amount * rate / 100));
            Js.put(bl, "Warehouse_CODE", wh);
            Js.put(bl, "POINO", Js.s(l, "POINO", ""));
            db.addStock(store, wh, code, rcv);
            if (po != null) {
                JsonObject pl = null;
                String poino = Js.t(l, "POINO");
                if (poino.startsWith(poNumber) && poino.length() > poNumber.length()) {
                    String ino = poino.substring(poNumber.length());
                    for (JsonObject x : Js.list(po, "Lines")) {
                        if (Js.t(x, "INO").equals(ino) && Js.t(x, "Item_CODE").equals(code)) {
                            pl = x;
                        }
                    }
                }
                if (pl == null) {
                    for (JsonObject x : Js.list(po, "Lines")) {
                        if (pl == null && Js.t(x, "Item_CODE").equals(code)) {
                            pl = x;
                        }
                    }
                }
                if (pl != null) {
                    Js.put(pl, "InQty", Js.d(pl, "InQty") + rcv);
                    pl.addProperty("BillHDATE", Js.t(bill, "HDATE"));
                    pl.addProperty("BillHNO", Js.t(bill, "HNO"));
                    pl.addProperty("BillINO", Js.t(bl, "INO"));
                }
            }
        }
        if (po != null) {
            String st = Js.t(pb, "POStatus");
            if (!st.equals("C") && !st.equals("P")) {
                double[] t = poTotals(po);
                st = t[4] >= t[3] ? "C" : "P";
            }
            po.addProperty("Status", st);
        }
        return ok();
    }

    // ------------------------------------------------------------------ transfers and adjustments

    private JsonObject transVm(JsonObject t) {
        double total = 0;
        for (JsonObject l : Js.list(t, "Lines")) {
            total += Js.d(l, "CheckInventory");
        }
        return Js.obj("HDATE", Js.t(t, "HDATE"), "HNO", Js.t(t, "HNO"), "InventoryMode", Js.s(t, "InventoryMode", "00"),
                "State", Js.s(t, "State", "T"), "Store_CODE", Js.t(t, "Store_CODE"), "Warehouse_CODE", Js.s(t, "Warehouse_CODE", ""),
                "AfterStore_CODE", Js.s(t, "AfterStore_CODE", ""), "AfterWarehouse_CODE", Js.s(t, "AfterWarehouse_CODE", ""),
                "ReasonCode", Js.s(t, "ReasonCode", ""), "TotalQty", Js.num(total), "BillSection", Js.s(t, "BillSection", "83"),
                "BarcodePrint", "0", "Reg_Date", Js.s(t, "Reg_Date", ""), "Reg_Employee", Js.s(t, "Reg_Employee", ""),
                "Note", Js.s(t, "Note", ""), "StoreName", db.storeName(Js.t(t, "Store_CODE")), "HIDE", "0");
    }

    private JsonObject findTransfer(JsonObject head) {
        if (head != null) {
            for (JsonObject t : db.table("inventoryTrans")) {
                if (Js.t(t, "Store_CODE").equals(Js.t(head, "Store_CODE")) && Js.t(t, "HDATE").equals(Js.t(head, "HDATE"))
                        && Js.t(t, "HNO").equals(Js.t(head, "HNO"))) {
                    return t;
                }
            }
        }
        throw refuse("Transfer not found");
    }

    private JsonObject transferList(JsonObject q) {
        LocalDate from = StubData.parseDate(Js.s(q, "StartDate"), db.today.minusDays(14));
        LocalDate to = StubData.parseDate(Js.s(q, "EndDate"), db.today);
        String scope = Js.s(q, "StoreCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : db.table("inventoryTrans")) {
            LocalDate d = StubData.parseDate(Js.s(t, "HDATE"), null);
            if ("T".equals(Js.t(t, "State")) && !Js.t(t, "AfterStore_CODE").isEmpty()
                    && StubData.inScope(Js.t(t, "AfterStore_CODE"), scope) && d != null && !d.isBefore(from) && !d.isAfter(to)) {
                rows.add(transVm(t));
            }
        }
        return ok("Datas", rows, "Details", new JsonArray());
    }

    private JsonObject transferDetail(JsonObject q) {
        JsonObject t = findTransfer(Js.o(q, "InventoryTrans"));
        String recv = Js.t(t, "AfterStore_CODE").isEmpty() ? Js.t(t, "Store_CODE") : Js.t(t, "AfterStore_CODE");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : Js.list(t, "Lines")) {
            JsonObject it = db.item(Js.s(l, "Item_CODE"));
            String code = Js.t(l, "Item_CODE");
            double oh = db.onHand(recv, null, code);
            rows.add(Js.obj("SNO", Js.t(l, "SNO"), "HDATE", Js.t(t, "HDATE"), "HNO", Js.t(t, "HNO"), "IOType", "O",
                    "Item_CODE", code, "Barcode", Js.s(it, "Barcode", ""), "BillSection", Js.s(t, "BillSection", "83"),
                    "ApplyQty", Js.num(Js.d(l, "ApplyQty")), "ItemName", Js.s(it, "ItemName", ""), "Cost", Js.num(Js.d(l, "Cost")),
                    "Store_CODE", Js.t(t, "Store_CODE"), "Warehouse_CODE", Js.s(t, "Warehouse_CODE", ""),
                    "AfterStore_CODE", Js.s(t, "AfterStore_CODE", ""), "AfterWarehouse_CODE", Js.s(l, "AfterWarehouse_CODE", Js.s(t, "AfterWarehouse_CODE", "")),
                    "CheckInventory", Js.num(Js.d(l, "CheckInventory")), "CommittedQty", Js.num(db.committed(recv, null, code)),
                    "OnHandQty", Js.num(oh), "QtyCheck", "", "SystemInventory", Js.num(oh), "Note", Js.s(l, "Note", ""),
                    "State", Js.s(t, "State", "T")));
        }
        return ok("Datas", Arrays.asList(transVm(t)), "Details", rows);
    }

    private JsonObject setInventoryTrans(JsonObject q, JsonObject user) {
        JsonObject tr = Js.o(q, "InventoryTrans");
        if (tr == null) {
            throw refuse("No inventory transaction");
        }
        String store = Js.t(tr, "Store_CODE").isEmpty() ? Js.t(q, "StoreCode") : Js.t(tr, "Store_CODE");
        needStore(store);
        List<JsonObject> in = Js.list(tr, "InventoryTransDetailList");
        if (in.isEmpty()) {
            throw refuse("No items to save");
        }
        String wh = warehouseOf(store, Js.t(tr, "Warehouse_CODE").isEmpty() ? Js.t(in.get(0), "Warehouse_CODE") : Js.t(tr, "Warehouse_CODE"));
        String after = Js.t(tr, "AfterStore_CODE");
        boolean transfer = "83".equals(Js.t(tr, "BillSection")) || (!after.isEmpty() && !after.equals(store));
        boolean physical = "01".equals(Js.t(tr, "InventoryMode"));
        if (transfer) {
            if (after.isEmpty() || after.equals(store)) {
                throw refuse("Choose a target store other than the source store");
            }
            needStore(after);
        }
        String hdate = StubData.ymd(StubData.parseDate(Js.s(tr, "HDATE"), db.today));
        List<Object[]> plan = new ArrayList<>();
        for (JsonObject l : in) {
            JsonObject it = db.item(Js.t(l, "Item_CODE"));
            if (it == null) {
                throw refuse("Unknown item: " + Js.s(l, "Item_CODE", ""));
            }
            Double check = Js.dn(l, "CheckInventory"), apply = Js.dn(l, "ApplyQty"), sys = Js.dn(l, "SystemInventory");
            String lwh = Js.t(l, "Warehouse_CODE").isEmpty() ? wh : warehouseOf(store, Js.t(l, "Warehouse_CODE"));
            double value;
            if (transfer) {
                if (check == null || check <= 0) {
                    throw refuse("Invalid quantity for " + Js.s(it, "ItemName"));
                }
                value = check;
            } else if (physical) {
                Double count = check != null ? check : apply;
                if (count == null || count < 0) {
                    throw refuse("Invalid count for " + Js.s(it, "ItemName"));
                }
                value = count;
            } else {
                if (apply == null && (check == null || sys == null)) {
                    throw refuse("Invalid adjustment for " + Js.s(it, "ItemName"));
                }
                value = apply != null ? apply : check - sys;
            }
            plan.add(new Object[]{l, it, value, lwh});
        }
        JsonArray lines = new JsonArray();
        double total = 0;
        for (Object[] p : plan) {
            JsonObject l = (JsonObject) p[0], it = (JsonObject) p[1];
            double v = (Double) p[2];
            String code = Js.t(it, "Item_CODE"), lwh = (String) p[3];
            double before = db.onHand(store, lwh, code);
            if (transfer) {
                db.addStock(store, lwh, code, -v);
            } else if (physical) {
                db.setStock(store, lwh, code, v);
            } else {
                db.addStock(store, lwh, code, v);
            }
            total += v;
            lines.add(Js.obj("SNO", String.valueOf(lines.size() + 1), "Item_CODE", code, "Warehouse_CODE", lwh,
                    "CheckInventory", transfer || physical ? v : Js.d(l, "CheckInventory"), "ApplyQty", transfer ? 0.0 : v,
                    "SystemInventory", before, "Cost", Js.d(l, "Cost", Js.d(it, "InPrice")), "Note", Js.s(l, "Note", "")));
        }
        JsonObject doc = Js.obj("Store_CODE", store, "Warehouse_CODE", wh, "HDATE", hdate,
                "HNO", db.nextHno("inventoryTrans", store, hdate), "AfterStore_CODE", transfer ? after : "",
                "AfterWarehouse_CODE", "", "State", transfer ? "T" : "C",
                "BillSection", transfer ? "83" : Js.s(tr, "BillSection", physical ? "82" : "81"),
                "InventoryMode", Js.s(tr, "InventoryMode", "00"), "ReasonCode", Js.s(tr, "ReasonCode", ""),
                "Note", Js.s(tr, "Note", ""), "Reg_Employee", Js.s(tr, "Reg_Employee", Js.s(user, "EmployeeCode", "")),
                "Reg_Date", db.nowString(), "TotalQty", total, "Lines", lines);
        Js.arr(db.root(), "inventoryTrans").add(doc);
        return ok();
    }

    private JsonObject receiveTransfer(JsonObject q) {
        JsonObject head = Js.o(q, "InventoryTrans");
        JsonObject t = findTransfer(head);
        if (!"T".equals(Js.t(t, "State"))) {
            throw refuse("Transfer " + Js.t(t, "HNO") + " was already received");
        }
        String recv = Js.t(t, "AfterStore_CODE");
        String reqStore = Js.t(q, "StoreCode");
        if (!StubData.isAll(reqStore) && !reqStore.equals(recv)) {
            throw refuse("Transfer " + Js.t(t, "HNO") + " is for store " + db.storeName(recv));
        }
        List<JsonObject> in = Js.list(head, "InventoryTransDetailList");
        String headWh = Js.t(head, "AfterWarehouse_CODE");
        if (headWh.isEmpty() && !in.isEmpty()) {
            headWh = Js.t(in.get(0), "AfterWarehouse_CODE");
        }
        headWh = warehouseOf(recv, headWh);
        List<Object[]> plan = new ArrayList<>();
        for (JsonObject l : in) {
            JsonObject line = null;
            for (JsonObject x : Js.list(t, "Lines")) {
                if (line == null && (Js.t(l, "SNO").isEmpty() ? Js.t(x, "Item_CODE").equals(Js.t(l, "Item_CODE"))
                        : Js.t(x, "SNO").equals(Js.t(l, "SNO")))) {
                    line = x;
                }
            }
            if (line == null) {
                throw refuse("Item " + Js.s(l, "Item_CODE", "") + " is not in this transfer");
            }
            double apply = qty(l, "ApplyQty");
            if (apply < 0) {
                throw refuse("Invalid received quantity");
            }
            String wh = Js.t(l, "AfterWarehouse_CODE").isEmpty() ? headWh : warehouseOf(recv, Js.t(l, "AfterWarehouse_CODE"));
            plan.add(new Object[]{line, apply, wh});
        }
        for (Object[] p : plan) {
            JsonObject line = (JsonObject) p[0];
            double apply = (Double) p[1];
            if (apply > 0) {
                db.addStock(recv, (String) p[2], Js.t(line, "Item_CODE"), apply);
            }
            Js.put(line, "ApplyQty", apply);
            line.addProperty("AfterWarehouse_CODE", (String) p[2]);
        }
        t.addProperty("State", "C");
        t.addProperty("AfterWarehouse_CODE", headWh);
        t.addProperty("Receive_Date", db.nowString());
        return ok();
    }

    // ------------------------------------------------------------------ pictures and item settings

    private JsonObject getImage(JsonObject q) {
        for (JsonObject im : db.table("itemImages")) {
            if (Js.t(im, "Item_CODE").equals(Js.t(q, "Value")) && !Js.isBlank(Js.s(im, "Image"))) {
                return ok("ItemImage", Js.obj("Item_CODE", Js.t(im, "Item_CODE"), "Image", Js.s(im, "Image"), "PDARowState", "",
                        "Reg_Employee", Js.s(im, "Reg_Employee", ""), "Reg_Date", Js.s(im, "Reg_Date", ""), "HIDE", "0"));
            }
        }
        return ok();
    }

    private JsonObject setImage(JsonObject q, JsonObject user) {
        JsonObject im = Js.o(q, "ItemImage");
        if (im == null) {
            throw refuse("No image");
        }
        String code = Js.t(needItem(Js.t(im, "Item_CODE")), "Item_CODE");
        String b64 = Js.s(im, "Image", "").replaceAll("\\s", "");
        if (b64.isEmpty()) {
            throw refuse("The image is empty");
        }
        try {
            Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw refuse("The image is not valid Base64");
        }
        JsonObject row = null;
        for (JsonObject x : db.table("itemImages")) {
            if (Js.t(x, "Item_CODE").equals(code)) {
                row = x;
            }
        }
        if (row == null) {
            row = Js.obj("Item_CODE", code);
            Js.arr(db.root(), "itemImages").add(row);
        }
        row.addProperty("Image", b64);
        row.addProperty("Reg_Employee", Js.s(im, "Reg_Employee", Js.s(user, "EmployeeCode", "")));
        row.addProperty("Reg_Date", db.nowString());
        return ok();
    }

    /** The stores a settings write applies to: the given store, or every store for "%". */
    private List<String> targetStores(String scope) {
        List<String> r = new ArrayList<>();
        if (StubData.isAll(scope)) {
            for (JsonObject s : db.stores()) {
                r.add(Js.t(s, "Store_CODE"));
            }
        } else {
            needStore(scope.trim());
            r.add(scope.trim());
        }
        return r;
    }

    private JsonObject setMonthStock(JsonObject q) {
        String code = Js.t(needItem(Js.t(q, "ItemCode")), "Item_CODE");
        Double restock = Js.isBlank(Js.s(q, "InventoryQty00")) ? Double.valueOf(0) : Js.dn(q, "InventoryQty00");
        Double reorder = Js.isBlank(Js.s(q, "ReorderQty")) ? Double.valueOf(0) : Js.dn(q, "ReorderQty");
        if (restock == null || reorder == null || restock < 0 || reorder < 0) {
            throw refuse("Restock level and reorder point must be numbers of 0 or more");
        }
        for (String s : targetStores(Js.s(q, "StoreCode"))) {
            JsonObject r = db.itemStore(code, s, true);
            Js.put(r, "RestockQty", restock);
            Js.put(r, "ReorderQty", reorder);
        }
        return ok();
    }

    private JsonObject setDoNotOrder(JsonObject q) {
        String code = Js.t(needItem(Js.t(q, "ItemCode")), "Item_CODE");
        String flag = Js.t(q, "IsDoNotOrderItem");
        if (!flag.equals("0") && !flag.equals("1")) {
            throw refuse("IsDoNotOrderItem must be 0 or 1");
        }
        for (String s : targetStores(Js.s(q, "StoreCode"))) {
            db.itemStore(code, s, true).addProperty("DoNotOrder", flag);
        }
        return ok();
    }

    private JsonObject setPrice(JsonObject q) {
        JsonObject it = needItem(Js.t(q, "ItemCode"));
        String store = Js.t(q, "StoreCode");
        if (StubData.isAll(store)) {
            throw refuse("Select a store");
        }
        needStore(store);
        Double amount = Js.dn(q, "Amount");
        if (amount == null || amount <= 0) {
            throw refuse("The price must be greater than 0");
        }
        if (store.equals("1000")) {
            Js.put(it, "OutPrice", amount);
            JsonObject hq = db.itemStore(Js.t(it, "Item_CODE"), store, false);
            if (hq != null) {
                hq.remove("Price");
            }
        } else {
            Js.put(db.itemStore(Js.t(it, "Item_CODE"), store, true), "Price", amount);
        }
        return ok();
    }

    // ------------------------------------------------------------------ pre-scan, price checker, pre-PO

    private JsonObject setPreScan(JsonObject q, JsonObject user) {
        JsonObject bill = Js.o(q, "PreScanBill");
        if (bill == null) {
            throw refuse("No pre-scan bill");
        }
        String store = Js.t(bill, "Store_CODE");
        needStore(store);
        List<JsonObject> in = Js.list(bill, "PreScanBillDetailList");
        if (in.isEmpty()) {
            throw refuse("No items to save");
        }
        JsonArray lines = new JsonArray();
        for (JsonObject l : in) {
            JsonObject it = db.item(Js.t(l, "Item_CODE"));
            if (it == null) {
                it = db.itemByBarcode(Js.s(l, "Barcode"));
            }
            if (it == null) {
                throw refuse("Unknown item: " + Js.s(l, "Item_CODE", Js.s(l, "Barcode", "")));
            }
            Double qty = Js.dn(l, "Quantity");
            if (qty == null || qty <= 0) {
                throw refuse("Invalid quantity for " + Js.s(it, "ItemName"));
            }
            lines.add(Js.obj("SNO", String.valueOf(lines.size() + 1), "Item_CODE", Js.t(it, "Item_CODE"),
                    "Barcode", Js.s(it, "Barcode", ""), "ItemName", Js.s(it, "ItemName", ""), "Quantity", qty));
        }
        String hdate = StubData.ymd(StubData.parseDate(Js.s(bill, "HDATE"), db.today));
        Js.arr(db.root(), "preScanBills").add(Js.obj("Store_CODE", store, "HDATE", hdate,
                "HNO", db.nextHno("preScanBills", store, hdate), "Note", Js.s(bill, "Note", ""),
                "Reg_Employee", Js.s(bill, "Reg_Employee", Js.s(user, "EmployeeCode", "")), "Reg_Date", db.nowString(),
                "Lines", lines));
        return ok();
    }

    /** The promotion of an item in a store active at a moment, or null. */
    JsonObject promotion(String item, String store, LocalDateTime at) {
        for (JsonObject p : db.table("promotions")) {
            LocalDate from = StubData.parseDate(Js.s(p, "StartDate"), LocalDate.MIN);
            LocalDate to = StubData.parseDate(Js.s(p, "EndDate"), LocalDate.MAX);
            if (!Js.t(p, "Item_CODE").equals(item) || !StubData.inScope(store, Js.s(p, "Store_CODE", "%"))
                    || at.toLocalDate().isBefore(from) || at.toLocalDate().isAfter(to)) {
                continue;
            }
            if ("1".equals(Js.s(p, "UseTimeSale"))) {
                LocalTime t = at.toLocalTime();
                if (t.isBefore(LocalTime.parse(Js.s(p, "BeginTime", "00:00"))) || t.isAfter(LocalTime.parse(Js.s(p, "EndTime", "23:59")))) {
                    continue;
                }
            }
            return p;
        }
        return null;
    }

    private JsonObject priceChecker(JsonObject q) {
        String store = Js.s(q, "StoreCode");
        LocalDateTime at = LocalDateTime.now();
        String when = Js.s(q, "StartDate");
        if (!Js.isBlank(when)) {
            try {
                at = LocalDateTime.parse(when.trim(), StubData.DATE_TIME);
            } catch (RuntimeException e) {
                LocalDate d = StubData.parseDate(when, null);
                if (d != null) {
                    at = d.atTime(LocalTime.now());
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject it : search(Js.s(q, "SearchField", "2"), Js.s(q, "SearchText"), false, "")) {
            double price = db.price(it, store);
            JsonObject p = promotion(Js.t(it, "Item_CODE"), store, at);
            String after = Js.money(p == null ? price : Js.d(p, "PromoPrice", price));
            rows.add(Js.obj("PriceType", p == null ? "R" : "P", "PromotionType", p == null ? "" : Js.s(p, "Type", ""),
                    "ApplyStartDate", p == null ? "" : StubData.mdy(StubData.parseDate(Js.s(p, "StartDate"), null)),
                    "ApplyFinishDate", p == null ? "" : StubData.mdy(StubData.parseDate(Js.s(p, "EndDate"), null)),
                    "ApplyPeriod", p == null ? "0" : "1", "ItemTypeName", Js.s(it, "ItemTypeName", ""),
                    "Barcode", Js.s(it, "Barcode", ""), "Description", Js.s(it, "ItemName", ""),
                    "MustBuy", p == null ? "0" : Js.s(p, "MustBuy", "0"), "Price", Js.money(price), "ApplyPrice", after,
                    "SaleQuantity", p == null ? "1" : Js.num(Js.d(p, "SaleQty", 1)), "DCAfterPrice", after,
                    "BeginTime", p == null ? "" : Js.s(p, "BeginTime", ""), "EndTime", p == null ? "" : Js.s(p, "EndTime", ""),
                    "PromotionName", p == null ? "" : Js.s(p, "Name", ""), "UseTimeSale", p == null ? "0" : Js.s(p, "UseTimeSale", "0"),
                    "Location1", Js.s(it, "Location1", ""), "Location2", Js.s(it, "Location2", ""),
                    "Location3", Js.s(it, "Location3", ""), "Location4", Js.s(it, "Location4", ""),
                    "LocationString", Js.s(it, "LocationString", "")));
        }
        return ok("Datas", rows);
    }

    private String nextPONumber() {
        int max = 1000;
        for (JsonObject po : db.table("purchaseOrders")) {
            String n = Js.t(po, "PONumber").replaceAll("\\D", "");
            if (!n.isEmpty() && n.length() < 9) {
                max = Math.max(max, Integer.parseInt(n));
            }
        }
        return "PO-" + (max + 1);
    }

    private JsonObject setPrePO(JsonObject q, JsonObject user) {
        List<JsonObject> in = Js.list(q, "PrePOList");
        if (in.isEmpty()) {
            throw refuse("No items to order");
        }
        Map<String, List<Object[]>> byPo = new LinkedHashMap<>();
        JsonArray lines = new JsonArray();
        for (JsonObject l : in) {
            String store = Js.t(l, "Store_CODE");
            needStore(store);
            JsonObject it = db.item(Js.t(l, "ProcessString"));
            if (it == null) {
                it = db.itemByBarcode(Js.s(l, "Barcode"));
            }
            if (it == null) {
                throw refuse("Unknown item: " + Js.s(l, "ItemName", Js.s(l, "Barcode", "")));
            }
            double qty = Js.d(l, "Quantity");
            if (qty <= 0) {
                throw refuse("Invalid quantity for " + Js.s(it, "ItemName"));
            }
            String vendor = Js.t(l, "Vendor_CODE").isEmpty() ? Js.t(it, "PrimaryVendor") : Js.t(l, "Vendor_CODE");
            if (db.vendor(vendor) == null) {
                throw refuse("Unknown supplier: " + vendor);
            }
            double price = Js.d(l, "Price");
            if (price <= 0) {
                price = Js.d(it, "InPrice");
                for (JsonObject vp : db.table("vendorPrices")) {
                    if (Js.t(vp, "Item_CODE").equals(Js.t(it, "Item_CODE")) && Js.t(vp, "Customer_CODE").equals(vendor)) {
                        price = Js.d(vp, "Price");
                    }
                }
            }
            byPo.computeIfAbsent(store + "\u0000" + vendor, k -> new ArrayList<>()).add(new Object[]{it, qty, price});
            lines.add(Js.obj("Store_CODE", store, "Item_CODE", Js.t(it, "Item_CODE"), "Vendor_CODE", vendor, "Quantity", qty,
                    "Price", price));
        }
        String hdate = StubData.ymd(db.today);
        String emp = Js.s(in.get(0), "Reg_Employee", Js.s(user, "EmployeeCode", ""));
        JsonArray created = new JsonArray();
        for (Map.Entry<String, List<Object[]>> e : byPo.entrySet()) {
            String[] k = e.getKey().split("\u0000");
            JsonArray pl = new JsonArray();
            for (Object[] x : e.getValue()) {
                JsonObject it = (JsonObject) x[0];
                pl.add(Js.obj("INO", String.valueOf(pl.size() + 1), "Item_CODE", Js.t(it, "Item_CODE"), "OrderQty", x[1],
                        "Price", x[2], "TaxRate", Js.d(it, "TaxRate"), "InQty", 0));
            }
            String number = nextPONumber();
            Js.arr(db.root(), "purchaseOrders").add(Js.obj("PONumber", number, "Store_CODE", k[0], "HDATE", hdate,
                    "HNO", db.nextHno("purchaseOrders", k[0], hdate), "Customer_CODE", k[1], "Status", "O", "ShipCost", 0,
                    "CurrencyUnit", "CA100", "ApplyCurrencyRate", "1", "BackOrder", false, "Note", "Pre-PO from UP Retail Mobile",
                    "Reg_Employee", emp, "Reg_Date", db.nowString(), "Lines", pl));
            created.add(number);
        }
        Js.arr(db.root(), "prePOBatches").add(Js.obj("Reg_Employee", emp, "Reg_Date", db.nowString(), "Lines", lines,
                "PurchaseOrders", created));
        return ok();
    }
}
