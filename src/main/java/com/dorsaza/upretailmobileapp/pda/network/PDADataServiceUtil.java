/*
 * Builds a Retrofit implementation of PDADataService from the server address stored in default
 * shared preferences. Nothing is cached: each call creates a new OkHttp client and Retrofit
 * instance.
 */
package com.dorsaza.upretailmobileapp.pda.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorsaza.upretailmobileapp.Util.CommonValue;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *  Builds the Retrofit client for the PDA data service.
 */
public class PDADataServiceUtil
{
    public static final int TIMEOUT_CONNECT = 20;
    public static final int TIMEOUT_READ = 20;

    public static PDADataService getDataService(Context context)
    {
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
        // Retrofit needs a base URL ending in a slash for relative paths, hence the appended "/";
        // if no address is saved the result is just "/", which Retrofit rejects with an
        // IllegalArgumentException.
        String baseUrl = sh.getString(CommonValue.PRE_URL, "") + "/";
        Retrofit retrofit = createRetrofitDefault(baseUrl, context);
        PDADataService service = retrofit.create(PDADataService.class);
        return service;
    }

    public static Retrofit createRetrofitDefault(String baseUrl, Context context)
    {

        // Every phase waits at most 20 seconds; the write timeout reuses TIMEOUT_READ.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)       //连接时间
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
