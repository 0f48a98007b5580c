/*
 * Builds a Retrofit-backed LicenseService whose base URL is picked from the report server URL
 * saved in default shared preferences, and creates a new Retrofit instance with a Gson converter
 * on each call.
 */
package com.dorsaza.upretailmobileapp.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorsaza.upretailmobileapp.LogInActivity;
import com.dorsaza.upretailmobileapp.Util.CommonValue;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LicenseServiceUtil {
    public static LicenseService getLicenseService(Context ctx) {

        String url = "http://license.example";

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Pick the license server that matches the configured report server
        String strReportServerURl = pref.getString(CommonValue.PRE_URL, LogInActivity.serverUrls[0]);
        // The checks run in order and match by substring, so the first hit wins, and a saved URL
        // that matches none of them keeps the default set above. With nothing saved, the fallback
        // serverUrls[0] takes the first branch.
        if (strReportServerURl.contains(LogInActivity.serverUrls[0])) {
            url = "http://license.example";
        } else if (strReportServerURl.contains(LogInActivity.serverUrls[1])) {
            url = "http://license-q.example";
        } else if (strReportServerURl.contains("192.168.15.66")) {
            url = "http://192.168.15.66:7777";
        } else if (strReportServerURl.contains("192.168.5.49")) {
            url = "http://192.168.5.49:7777";
        }

        // Retrofit resolves the relative endpoint paths under the base URL only when the base ends
        // with a slash.
        url += "/";
        LicenseService service = createRetrofitDefault(url, ctx).create(LicenseService.class);

        return service;
    }
    public static Retrofit createRetrofitDefault(String url, Context ctx) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
