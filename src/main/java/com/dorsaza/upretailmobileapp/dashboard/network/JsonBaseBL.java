/*
 * Sends JSON over HTTP and maps replies onto a caller-chosen type T: reads go through
 * getJsonString, which issues a GET with Spring's RestTemplate, and writes go through
 * postJsonString, which POSTs with HttpURLConnection. Two Gson instances split the work, reqGson
 * serializing outgoing objects and rcvGson parsing replies with a Date deserializer that accepts
 * two timestamp layouts. The post overloads chain serialize, send, log and parse, while getObject
 * and getList do the same for GET. The connection of the latest POST is kept in a field that
 * cancel disconnects, and each POST first installs process-wide HTTPS defaults from the nested
 * trust manager class.
 */
package com.dorsaza.upretailmobileapp.dashboard.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * T is fixed per instance, so one instance parses into a single model type, with getList and
 * toList returning lists of it.
 */
public class JsonBaseBL<T> {
    protected Context mContext;
    protected String TAG = "JsonBaseBL";
    protected String basedUrl;
    protected String jsonResult;
    protected SharedPreferences pref;

    /**
     * Milliseconds, unlike the second-based constants of the same names in DataServiceUtil.
     */
    public static final int TIMEOUT_CONNECT = 20 * 1000;
    public static final int TIMEOUT_READ = 20 * 1000;

    public static final int MAX_TOTAL_CONNECTION = 20;
    public static final int MAX_CONNECTIONS_PER_ROUTE = 20;
    public Gson reqGson;
    public Gson rcvGson;
    public JsonBaseBL(Context context) {
        mContext = context;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Base address from the preference key url, empty when unset; the request methods here
        // take full URLs as arguments instead.
        basedUrl = pref.getString("url", "");
        // Outgoing dates are written with millisecond precision.
        reqGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").serializeNulls()  // .serializeNulls()를 추가해 nullable 을 사용하도록 한다.
                .create();
        // The registered DateDeserializer parses Date fields in replies by trying each pattern in
        // DATE_FORMATS.
        rcvGson = new GsonBuilder()
                .registerTypeAdapter(java.util.Date.class, new
                        JsonBaseBL.DateDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.S")
                .serializeNulls()
                .create();
    }

    /**
     * Performs a GET and returns the raw body, or null when the reply has none; the JSON
     * Content-Type header travels with an empty body. Any failure, including an error status that
     * makes RestTemplate throw, is rethrown as a plain Exception carrying only the original
     * message, so the original type and stack do not reach the caller.
     */
    public String getJsonString(String url) throws Exception {
        String tSerialized = null;

        try {
            HttpHeaders tRequestHeaders_Header_Accept = new HttpHeaders();
            Charset tUtf8 = Charset.forName("UTF-8");
            MediaType tMediaTypeJson = new MediaType("application", "json", tUtf8);
            tRequestHeaders_Header_Accept.setContentType(tMediaTypeJson);

            HttpEntity<String> tHttpEntity_Body = new HttpEntity<>("", tRequestHeaders_Header_Accept);
            RestTemplate tRest = new RestTemplate();
            StringHttpMessageConverter tHttpMessageConverter_String = new StringHttpMessageConverter();
            tRest.getMessageConverters().add(tHttpMessageConverter_String);
            ResponseEntity<String> tResponseResponse = tRest.exchange(url, HttpMethod.GET, tHttpEntity_Body, String.class);
            tSerialized = tResponseResponse.getBody();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } catch (Error ex) {
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }
        return tSerialized;
    }


    // Used to connect http
    HttpURLConnection httpCon;

    /** Snippet to POST json data to a URL */
    public String postJsonString(String url, String json) throws Exception {

        String Result = "";

        try {
            URL url_conn = new URL(url);
            // The scheme check ignores case; both branches store the connection in the shared
            // httpCon field so cancel can reach it, and a later POST replaces the handle that
            // cancel would close.
            if (url.toUpperCase().startsWith("HTTPS")) {
                httpCon = (HttpsURLConnection)url_conn.openConnection();
            } else {
                httpCon = (HttpURLConnection)url_conn.openConnection();
            }

            // Runs on every POST, including plain http ones, and resets the process-wide HTTPS
            // hostname verifier and socket factory.
            FakeX509TrustManager.allowAllSSL();
            httpCon.setRequestProperty("Accept", "application/json");
            httpCon.setRequestProperty("Content-type", "application/json");
            // setDoOutput makes the connection send a request body, which turns the default GET of
            // HttpURLConnection into a POST.
            httpCon.setDoOutput(true);
            httpCon.setDoInput(true);

            OutputStream os = httpCon.getOutputStream();
            // The body is encoded as EUC-KR while the Content-type header names no charset, so the
            // server must decode with that encoding; characters it cannot represent are replaced
            // by getBytes.
            os.write(json.getBytes("euc-kr"));
            os.flush();

            InputStream is = null;
            try {
                is = httpCon.getInputStream();
                if (is != null){
                    Result = convertInputStreamToString(is);
                } else {
                    // With a null stream this literal text is returned instead of JSON, and the
                    // post methods hand it to Gson as is.
                    Result = "Did not work!";
                }
            } catch (IOException e){
                e.printStackTrace();
                throw e;
            } finally {
                // Runs whether reading succeeded or not, so the connection is released before the
                // method returns or throws.
                httpCon.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions pass through unchanged here, unlike getJsonString, which rewraps them.
            throw ex;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } catch (Error ex) {
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }
        return Result;
    }

    /**
     * Used to convert input stream to a string
     */
    public String convertInputStreamToString(InputStream inputStream) {
        // Lines are concatenated with their line breaks removed, so a reply of the two lines {"a":
        // and 1} comes back as {"a":1}, and an empty stream yields an empty string. The Scanner
        // decodes with the platform default charset, and closing it also closes the stream.
        Scanner s = new Scanner(inputStream);
        String line = "";
        while (s.hasNext()) {
            line += s.nextLine();
        }
        s.close();
        return line;
    }

    /**
     * GET followed by parsing with rcvGson; a null or empty body gives null, because Gson returns
     * null for empty input.
     */
    public T getObject(String url, Class<T> clazz) throws Exception {
        String strJson = getJsonString(url);

        T t = rcvGson.fromJson(strJson, clazz);
        return t;
    }

    /**
     * typeList must describe the full list type, for example one built with Gson's TypeToken,
     * since a bare Class would lose the element type.
     */
    public List<T> getList(String url, Type typeList) throws Exception {
        String strJson = getJsonString(url);
        List<T> list = toList(strJson, typeList);
        return list;
    }

    /**
     * Parsing step used by getList, callable directly when the JSON was fetched elsewhere.
     */
    public List<T> toList(String strJson,Type typeList) {
        List<T> list = rcvGson.fromJson(strJson, typeList);
        return list;
    }

    /** 호출시 <T>는 선언 하지 않는다. */
    public T post(String url, Object objectWillSend, Class<T> clazz) throws Exception {
        // Serializing with reqGson sends null fields explicitly; both the request and the reply
        // JSON are written to the debug log under TAG.
        String req = reqGson.toJson(objectWillSend);
        Log.d(TAG, req);
        String strJson = postJsonString(url, req);
        Log.d(TAG, strJson);
        T obj = rcvGson.fromJson(strJson, clazz);

        return obj;
    }

    public T post(String url, Object objectWillSend, Type typeList)  throws Exception {
        // Same sequence as the Class overload, but taking a Type lets the caller describe generic
        // targets, such as a TypeToken of a list.
        String reqJson = reqGson.toJson(objectWillSend);
        Log.d(TAG, reqJson);
        String strJson = postJsonString(url, reqJson);
        Log.d(TAG, strJson);
        /// ClassCastException: java.util.ArrayList cannot be cast to 등으로 cast 할수 없다고 나오는것은 객체 Object 임에도 List 로 가정해 casting 해서 이다.
        /// 실제 객체 type 과 맞춰준다.// int &Integer 와는 관계 없음.
        T obj = rcvGson.fromJson(strJson, typeList);
        return obj;
    }

    public List<T> postObjectArrayList(String url, Object objectWillSend) throws Exception {
        return null;
    }

    public List<T> getObjectArrayList(String url) throws Exception {
        return null;
    }

    public void cancel() {
        // Precondition: a POST must have run on this instance, since httpCon is assigned only in
        // postJsonString; it closes the most recent connection, which that method's finally block
        // may already have disconnected.
        httpCon.disconnect();
    }

    /**
     * Trust manager placed into the SSL context that allowAllSSL builds; getAcceptedIssuers
     * reports an empty issuer list.
     */
    private static class FakeX509TrustManager implements X509TrustManager {
        private static TrustManager[] trustManagers;
        private final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

        public void checkClientTrusted(
                X509Certificate[] x509Certificates, String s)
                throws CertificateException {

        }

        // Server certificates are validated against the system trust store
        public void checkServerTrusted(
                X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            getDefaultTrustManager().checkServerTrusted(x509Certificates, s);
        }

        /**
         * Initializing the factory with a null KeyStore loads the platform's default trust store;
         * the first X509TrustManager found is used, and lookup failures or the absence of one
         * surface as CertificateException, so checkServerTrusted rejects the chain.
         */
        private static X509TrustManager getDefaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        public X509Certificate[] getAcceptedIssuers() {
            return _AcceptedIssuers;
        }

        /**
         * Sets HttpsURLConnection defaults for the whole process, so it affects later
         * HttpsURLConnection objects that do not set their own, not only those opened by this
         * class.
         */
        public static void allowAllSSL() {

            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String host, SSLSession sslSession) {
                    // The verifier accepts a session only when the host string equals one of these
                    // fixed entries, ignoring case, and rejects any other.
                    return host.equalsIgnoreCase("https://api.cloud-service.example")
                        || host.equalsIgnoreCase("https://apiq.cloud-service.example")
                        || host.equalsIgnoreCase("http://192.168.15.66:15003")
                        || host.equalsIgnoreCase("http://192.168.5.49:15003")
                        || host.equalsIgnoreCase("http://license.vendor.example")
                        || host.equalsIgnoreCase("http://licenseq.vendor.example")
                        || host.equalsIgnoreCase("http://192.168.15.66:7777")
                        || host.equalsIgnoreCase("http://192.168.5.49:7777");
                }
            });

            SSLContext context = null;
            // The trust manager array is created on the first call and reused by later ones, while
            // the SSL context below is rebuilt on each call.
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new JsonBaseBL.FakeX509TrustManager()};
            }

            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
    }

    /**
     * Tried in order: the pattern with a fractional-second part first, then the whole-seconds
     * form.
     */
    private static final String[] DATE_FORMATS = new String[] {
            "yyyy-MM-dd'T'HH:mm:ss.S",
            "yyyy-MM-dd'T'HH:mm:ss"
    } ;
    /**
     * Used only by rcvGson; each attempt uses a fresh SimpleDateFormat in the US locale, and the
     * first pattern that parses wins.
     */
    private class DateDeserializer implements JsonDeserializer<java.util.Date> {
        @Override
        public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
                context) throws JsonParseException {
            // A timestamp carrying a fraction matches the first pattern; one ending at whole
            // seconds fails it and falls through to the second. Any other text fails both, so the
            // loop ends in the exception below, which names both patterns.
            for (String format : DATE_FORMATS) {
                try {
                    return new SimpleDateFormat(format, Locale.US).parse(json.getAsString());
                } catch (Exception e) {
                    // try the next format
                }
            }
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

}
