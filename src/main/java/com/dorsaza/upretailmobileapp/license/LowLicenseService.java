/*
 * Implements LicenseService without Retrofit: each method returns a hand-built Call whose enqueue
 * does the request through JsonBaseBL and calls the callback itself before returning, so code
 * written against Retrofit calls can use it unchanged. setInfo must run first, because ctx and
 * baseUrl are read inside enqueue. Only enqueue does the work, and the other Call members return
 * fixed values. GetMobileIntroReportSummary is the only call whose cancel reaches the request.
 */
package com.dorsaza.upretailmobileapp.license;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dorsaza.upretailmobileapp.dashboard.network.JsonBaseBL;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.RequestValue;
import com.dorsaza.upretailmobileapp.license.syncdata.DtoProductKeyMasterResult;
import com.dorsaza.upretailmobileapp.license.syncdata.LicenseRequest;
import com.dorsaza.upretailmobileapp.license.syncdata.LicenseResponse;
import com.dorsaza.upretailmobileapp.license.syncdata.MenuData;
import com.dorsaza.upretailmobileapp.license.syncdata.MenuRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LowLicenseService implements LicenseService {
    Context ctx;
    String baseUrl;

    /**
     * Must be called before any returned Call is enqueued, since enqueue reads these fields when
     * it runs, not when the Call is created.
     */
    public void setInfo(Context ctx, String baseUrl){
        this.ctx = ctx;
        this.baseUrl = baseUrl;
    }

    @Override
    public Call<LicenseResponse> ProductComfirm(LicenseRequest req) {
        return new Call<LicenseResponse>() {

            @Override
            public void enqueue(Callback<LicenseResponse> callback) {
                try {
                    // The Call passed to onResponse is null, so callbacks must not use their call
                    // argument. Response.success wraps the parsed body as a 200 response, so
                    // isSuccessful is true whenever the post returns without throwing.
                    callback.onResponse(null,Response.success((LicenseResponse) new JsonBaseBL(ctx).post(baseUrl + "/api/Common/ProductComfirm", req, LicenseResponse.class)));
                } catch (Exception ex) {
                    // Any exception, whether from the network or from parsing, becomes a failure
                    // whose message is the exception's toString, so the callback gets only the
                    // type name and message, not the original exception.
                    callback.onFailure(null, new Throwable(ex.toString()));
                }
            }
            @Override
            public Response<LicenseResponse> execute() throws IOException {
                return null;
            }
            @Override
            public boolean isExecuted() {
                return false;
            }
            @Override
            public void cancel() {
            }
            @Override
            public boolean isCanceled() {
                return false;
            }
            @Override
            public Call<LicenseResponse> clone() {
                return null;
            }
            @Override
            public okhttp3.Request request() {
                return null;
            }
        };
    }


    @Override
    public Call<DtoProductKeyMasterResult> CheckLicenseKey(final String id) {
        return new Call<DtoProductKeyMasterResult>() {
            @Override
            public void enqueue(Callback<DtoProductKeyMasterResult> callback) {
                try {
                    // Here id is appended as the last path segment, so id "ABC" gives baseUrl +
                    // "/api/Product/CheckLicenseKey/ABC", unlike the query parameter of the
                    // Retrofit interface.
                    callback.onResponse(null,Response.success((DtoProductKeyMasterResult) new JsonBaseBL(ctx).getObject(baseUrl + "/api/Product/CheckLicenseKey/"+id, DtoProductKeyMasterResult.class)));
                } catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.toString()));
                }
            }
            @Override
            public Response<DtoProductKeyMasterResult> execute() throws IOException {
                return null;
            }
            @Override
            public boolean isExecuted() {
                return false;
            }
            @Override
            public void cancel() {
            }
            @Override
            public boolean isCanceled() {
                return false;
            }
            @Override
            public Call<DtoProductKeyMasterResult> clone() {
                return null;
            }
            @Override
            public okhttp3.Request request() {
                return null;
            }
        };
    }

    @Override
    public Call<ArrayList<MenuData>> GetUPRetailMenuList(MenuRequest req) {
        return new Call<ArrayList<MenuData>>() {
            @Override
            public void enqueue(Callback<ArrayList<MenuData>> callback) {
                try {
                    JsonBaseBL<ArrayList<MenuData>> bl = new JsonBaseBL<>(ctx);
                    // The TypeToken keeps the ArrayList<MenuData> element type at runtime, which a
                    // class literal would erase, so Gson can build MenuData items.
                    Type listType = new TypeToken<ArrayList<MenuData>>(){}.getType();
                    callback.onResponse(null,Response.success(bl.post(baseUrl + "/api/Product/GetUPRetailMenuList", req, listType)));
                } catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.toString()));
                }
            }
            @Override
            public Response<ArrayList<MenuData>> execute() throws IOException {
                return null;
            }
            @Override
            public boolean isExecuted() {
                return false;
            }
            @Override
            public void cancel() {
            }
            @Override
            public boolean isCanceled() {
                return false;
            }
            @Override
            public Call<ArrayList<MenuData>> clone() {
                return null;
            }
            @Override
            public okhttp3.Request request() {
                return null;
            }
        };
    }
    /**
     * Not part of LicenseService. It posts to baseUrl + "/GetMobileIntroReportSummary".
     */
    public Call<MobileIntroReportViewModel> GetMobileIntroReportSummary(final RequestValue req) {
        return new Call<MobileIntroReportViewModel>() {
            // Volatile because cancel may run on another thread than enqueue. It stays null until
            // enqueue starts, so a cancel before then does nothing.
            volatile JsonBaseBL<MobileIntroReportViewModel> callBaseBL;
            @Override
            public void enqueue(Callback<MobileIntroReportViewModel> callback) {
                try {
                    callBaseBL = new JsonBaseBL<>(ctx);
                    callback.onResponse(null,Response.success(callBaseBL.post(baseUrl + "/GetMobileIntroReportSummary", req, MobileIntroReportViewModel.class)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Unlike the other calls, this passes getMessage, which is null for exceptions
                    // created without a message.
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }
            @Override
            public Response<MobileIntroReportViewModel> execute() throws IOException {
                return null;
            }
            @Override
            public boolean isExecuted() {
                return false;
            }
            @Override
            public void cancel() {
                // Reading the field once into a local means the null check and the cancel act on
                // the same instance.
                JsonBaseBL<MobileIntroReportViewModel> bl = callBaseBL;
                if (bl != null) {
                    bl.cancel();
                }
            }
            @Override
            public boolean isCanceled() {
                return false;
            }
            @Override
            public Call<MobileIntroReportViewModel> clone() {
                return null;
            }
            @Override
            public okhttp3.Request request() {
                return null;
            }
        };
    }
}
