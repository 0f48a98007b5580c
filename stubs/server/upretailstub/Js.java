// Stand-in for the app's retail back-end (DataService / PDADataService) and licence server:
// small JSON helpers shared by the stand-in classes (Gson JsonObject data model).
package upretailstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** JSON helpers: building objects, null-safe reads, plain number strings. */
public final class Js {
    /** Writer for replies: nulls are left out, no HTML escaping. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Js() {
    }

    /** Builds an object from key/value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Puts a value: String, Boolean, Integer/Long (integral), other numbers (rounded to 4 decimals), JSON, collections. */
    public static void put(JsonObject o, String k, Object v) {
        JsonElement e = el(v);
        if (e != null) {
            o.add(k, e);
        }
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Integer || v instanceof Long) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive(round(((Number) v).doubleValue(), 4));
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                JsonElement xe = el(x);
                a.add(xe == null ? JsonNull.INSTANCE : xe);
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** String value of a key, or null when missing / JSON null / not a primitive. */
    public static String s(JsonObject o, String k) {
        if (o == null || k == null) {
            return null;
        }
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        return e.getAsString();
    }

    public static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    /** Trimmed string, "" when missing. */
    public static String t(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? "" : v.trim();
    }

    /** Number of a key (JSON number or numeric string, thousands commas removed); null when missing or invalid. */
    public static Double dn(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null) {
            return null;
        }
        v = v.replace(",", "").trim();
        if (v.isEmpty()) {
            return null;
        }
        try {
            double d = Double.parseDouble(v);
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Number of a key, 0 when missing or invalid. */
    public static double d(JsonObject o, String k) {
        Double v = dn(o, k);
        return v == null ? 0 : v;
    }

    public static double d(JsonObject o, String k, double def) {
        Double v = dn(o, k);
        return v == null ? def : v;
    }

    public static int i(JsonObject o, String k, int def) {
        Double v = dn(o, k);
        return v == null ? def : (int) Math.round(v);
    }

    /** Boolean of a key: true, "true", "1", "Y". */
    public static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("y"));
    }

    public static JsonObject o(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under a key; when missing an empty array is created and attached. */
    public static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        o.add(k, a);
        return a;
    }

    /** The objects of an array under a key (live objects, new list); empty when missing. */
    public static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        if (o == null) {
            return r;
        }
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x != null && x.isJsonObject()) {
                    r.add(x.getAsJsonObject());
                }
            }
        }
        return r;
    }

    public static JsonArray array(Collection<?> c) {
        return (JsonArray) el(c == null ? new ArrayList<Object>() : c);
    }

    public static double round(double v, int digits) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return 0;
        }
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static double r2(double v) {
        return round(v, 2);
    }

    /** Plain number string: "." decimal, no grouping, no exponent, trailing zeros dropped ("12.5", "1200", "0"). */
    public static String num(double v) {
        BigDecimal b = BigDecimal.valueOf(round(v, 4)).stripTrailingZeros();
        if (b.signum() == 0) {
            return "0";
        }
        return b.toPlainString();
    }

    /** Plain money string with two decimals ("12.50"). */
    public static String money(double v) {
        return BigDecimal.valueOf(r2(v)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Case-insensitive "contains"; an empty or "%" needle matches everything. */
    public static boolean contains(String hay, String needle) {
        if (isBlank(needle) || needle.trim().equals("%")) {
            return true;
        }
        return hay != null && hay.toLowerCase().contains(needle.trim().toLowerCase());
    }

    public static boolean eq(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }
}
