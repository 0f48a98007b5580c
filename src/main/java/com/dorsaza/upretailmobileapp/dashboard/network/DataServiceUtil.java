/*
 * Builds the Retrofit DataService: getDataService reads the server address from default shared
 * preferences, appends a slash and passes it to createRetrofitDefault, which wires an OkHttp
 * client with fixed timeouts and a Gson converter.
 */
package com.dorsaza.upretailmobileapp.dashboard.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorsaza.upretailmobileapp.Util.CommonValue;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataServiceUtil {
    /**
     * Seconds, applied by createRetrofitDefault; TIMEOUT_READ also serves as the write timeout.
     */
    public static final int TIMEOUT_READ = 20;
    public static final int TIMEOUT_CONNECT = 20;

    public static DataService getDataService(Context context) {
        SharedPreferences pref;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString(CommonValue.PRE_URL, "");
        // The slash lets relative endpoint paths be appended after the stored path; if the
        // preference is missing the result is just a slash, which is not an absolute HTTP URL, so
        // Retrofit's baseUrl rejects it with IllegalArgumentException.
        url = url + "/";
        return createRetrofitDefault(url, context).create(DataService.class);
    }

    public static Retrofit createRetrofitDefault(String baseUrl, Context context) {
        // A new client and Retrofit instance are built on every call, so separately created
        // services do not share a connection pool.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
