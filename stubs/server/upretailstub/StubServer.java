// Stand-in for the app's retail back-end (DataService / PDADataService, reached at
// <PRE_URL>/<Endpoint>) and for its licence server (LicenseService, http://license.example,
// reached through the JVM proxy settings). Plain JDK HttpServer + Gson, on 127.0.0.1 only.
// The licence stand-in always refuses.
package upretailstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Routing uses the last path segment of the request (any prefix such as
 * {@code /UPRDataService_DEMO/Service.svc/} or an absolute proxy URI is accepted).
 *
 * <pre>
 *   StubServer s = StubServer.start();                 // shipped data, free port
 *   String url = s.url("DEMO");                         // for the app's PRE_URL ("UserInput")
 *   s.useAsHttpProxy();                                 // licence host http://license.example -> s
 *   synchronized (s.data()) { ... s.data().onHand("2001", null, "100002") ... }
 *   s.stop();
 * </pre>
 */
public final class StubServer {

    /** One endpoint: gets the parsed request body and the authenticated user (null for open endpoints). */
    interface Handler {
        JsonElement handle(JsonObject request, JsonObject user) throws Exception;
    }

    /** A reply that ends the call with IsSuccess false (and the given message). */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    /** Endpoints that need no credentials. */
    private static final List<String> OPEN = Arrays.asList("LoginRest", "ProductComfirm", "CheckLicenseKey",
            "GetUPRetailMenuList");

    private final StubData data;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());
    private volatile boolean log;

    private StubServer(StubData data, int port) throws IOException {
        this.data = data;
        new BackOffice(data).register(handlers);
        new Pda(data).register(handlers);
        handlers.put("ProductComfirm", (q, u) -> Js.obj("Code", -1,
                "Message", "Product key " + Js.s(q, "key", "") + " is not valid: licence refused by the licence stand-in"));
        handlers.put("CheckLicenseKey", (q, u) -> Js.obj(
                "ResultMsg", "License key " + Js.s(q, "id", "") + " is not valid: licence refused by the licence stand-in"));
        handlers.put("GetUPRetailMenuList", (q, u) -> new JsonArray());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "upretail-stub-" + port);
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ------------------------------------------------------------------ test API

    /** Starts on a free port with the shipped data (stubs/server/data.json). */
    public static StubServer start() throws IOException {
        return start(0, StubData.shipped());
    }

    /** Starts on a port (0 = free port) with the given data. */
    public static StubServer start(int port, StubData data) throws IOException {
        return new StubServer(data, port);
    }

    /** Starts on a free port with a data file. */
    public static StubServer startWithFile(Path dataFile) throws IOException {
        return start(0, StubData.fromFile(dataFile));
    }

    /** Starts on a free port with data given as JSON text (same layout as data.json). */
    public static StubServer startWithJson(String json) throws IOException {
        return start(0, StubData.fromJson(json));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The data URL for the app's hidden server panel ("UserInput"): http://127.0.0.1:port/UPRDataService_key/Service.svc */
    public String url(String merchantKey) {
        return "http://127.0.0.1:" + port() + "/UPRDataService_" + merchantKey + "/Service.svc";
    }

    /** The live data (lock it with synchronized while the server runs). */
    public StubData data() {
        return data;
    }

    /** The requests received so far (the last 2000): {Endpoint, Method, Path, Body}. */
    public List<JsonObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Points the JVM's HTTP proxy (http.proxyHost/http.proxyPort) at this server, so the app's
     * licence calls to http://license.example reach the licence stand-in. 127.* stays direct. */
    public StubServer useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public StubServer logRequests(boolean on) {
        log = on;
        return this;
    }

    public void stop() {
        http.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** java upretailstub.StubServer [port=8080] [data.json] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = args.length > 1 ? Paths.get(args[1]) : StubData.shippedDataFile();
        StubData d = StubData.fromFile(file);
        StubServer s = start(port, d).logRequests(true);
        String key = Js.s(d.merchant(), "MerchantKey", "DEMO");
        System.out.println("UP Retail back-end + licence stand-in on http://127.0.0.1:" + s.port() + " (data " + file
                + ", today " + d.today + ")");
        System.out.println("  app data URL (server panel, UserInput): " + s.url(key));
        System.out.println("  licence (always refuses): run the app JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + s.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        String path = ex.getRequestURI().getPath();
        String name = route(path);
        int status = 200;
        JsonElement reply;
        String body = "";
        try {
            body = read(ex.getRequestBody());
            JsonObject q = new JsonObject();
            if (!body.trim().isEmpty()) {
                JsonElement e = new JsonParser().parse(body);
                if (e.isJsonObject()) {
                    q = e.getAsJsonObject();
                }
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        q.addProperty(java.net.URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                                java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            if ("CheckLicenseKey".equals(name) && !path.endsWith("CheckLicenseKey") && !q.has("id")) {
                q.addProperty("id", path.substring(path.lastIndexOf('/') + 1));
            }
            JsonObject rec = Js.obj("Endpoint", name, "Method", ex.getRequestMethod(), "Path", path, "Body", q);
            synchronized (requests) {
                requests.add(rec);
                if (requests.size() > 2000) {
                    requests.remove(0);
                }
            }
            if (name == null) {
                status = 404;
                reply = Js.obj("IsSuccess", false, "Message", "Unknown endpoint: " + path);
            } else {
                reply = call(name, q);
            }
        } catch (JsonParseException e) {
            status = 400;
            reply = Js.obj("IsSuccess", false, "Message", "Malformed JSON: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            e.printStackTrace();
            reply = Js.obj("IsSuccess", false, "Message", "Stand-in error: " + e);
        }
        byte[] out = Js.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + status + " (" + out.length + " bytes, "
                    + (System.currentTimeMillis() - t0) + " ms)");
        }
    }

    /** The endpoint a path addresses: its last segment (CheckLicenseKey also as CheckLicenseKey/<id>). */
    String route(String path) {
        if (path == null) {
            return null;
        }
        String[] seg = path.split("/");
        String last = seg.length == 0 ? "" : seg[seg.length - 1];
        if (handlers.containsKey(last)) {
            return last;
        }
        if (seg.length >= 2 && seg[seg.length - 2].equals("CheckLicenseKey")) {
            return "CheckLicenseKey";
        }
        return null;
    }

    /** Runs an endpoint (credentials checked for all but login and licence), serialised on the data. */
    JsonElement call(String name, JsonObject q) throws Exception {
        synchronized (data) {
            JsonObject user = null;
            if (!OPEN.contains(name)) {
                user = data.authenticate(q);
                if (user == null) {
                    String msg = data.authError(q);
                    return name.equals("GetStoreList")
                            ? Js.obj("BoolValue", false, "IsSuccess", false, "Message", msg, "ComboList", new JsonArray())
                            : Js.obj("IsSuccess", false, "Message", msg);
                }
            }
            try {
                return handlers.get(name).handle(q, user);
            } catch (Refusal r) {
                return Js.obj("IsSuccess", false, "Message", r.getMessage());
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
