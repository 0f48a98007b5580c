/*
 * Each method other than getStringResponse returns a hand-built retrofit2.Call whose enqueue posts
 * the request object through JsonBaseBL to baseUrl plus a fixed endpoint path, passing the result
 * class for the reply. setInfo has to run first, because enqueue reads ctx and baseUrl at the
 * moment it runs to build the JsonBaseBL and the URL. The post and the callback both run inside
 * enqueue on the calling thread, and no thread is started here, so the caller decides where the
 * network work happens. A returned value is wrapped with Response.success and given to onResponse,
 * and an Exception becomes a new Throwable given to onFailure. The intro-report and detail-store
 * calls also keep their JsonBaseBL in shared fields, so cancel on a Call in either group reaches
 * the latest request of that group.
 */
package com.dorsaza.upretailmobileapp.dashboard.network;

import android.content.Context;

import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.LoginResponse;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.RequestValue;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UPRComboList;
import com.dorsaza.upretailmobileapp.report.TestDataAList;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileFilterResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportBestSellItemsResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportEmployeeClockInOutResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportFilterRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryAdjustResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportMonthComparsionResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportPOSActivityResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportPurchaseBillResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportPurchaseOrderResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportReasonDiscountResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestInventory;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestInventoryAdjust;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestItem;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestMonthComparsion;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportReturnItemListResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportSalesTotalByMainCategoryResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportSalesTotalByUserGroupResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalCostPriceResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportTopSalesBySupplierResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportVoucherResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportWorkChangeResponse;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;

/**
 * Every method builds a new anonymous Call each time it is invoked. That Call stores no result of
 * its own, only references to this service and to the request. Values read inside enqueue, such as
 * ctx, baseUrl and the shared fields, are therefore the service's values when enqueue runs, not
 * when the Call was created.
 */
public class LowDataService implements DataService{

    /**
     * Prefix for every endpoint URL. Each enqueue appends a slash and the endpoint name, so a
     * value of B gives B/GetStoreList. A value that already ends in a slash produces a double
     * slash in the path. Until setInfo runs this is null, and string concatenation then turns it
     * into the text null, for example null/GetFilter.
     */
    String baseUrl;
    /**
     * Context passed to the constructor of every JsonBaseBL made in enqueue. It is null until
     * setInfo runs and is read again by each enqueue, so it must be set before the first request
     * is queued.
     */
    Context ctx;
    /**
     * Holds the JsonBaseBL of the detail-store request that most recently entered enqueue. It is
     * shared by the six GetMobileDetailStore methods, and their cancel methods act on it. Each
     * enqueue in that group overwrites it, so an older request's object can no longer be reached
     * through it.
     */
    JsonBaseBL<DashBoardViewModel> detailStoreReportBaseBL;
    /**
     * Plays the same role for the four GetMobileIntroReport methods: Summary, Store, Month and
     * Payment. Each enqueue stores its new JsonBaseBL here before posting, and cancel on any of
     * their Calls reaches the object stored last.
     */
    JsonBaseBL<MobileIntroReportViewModel> dashboardBaseBL;


    /**
     * Stores the two values that every request needs; no other code here sets them. Because
     * enqueue reads the fields when it runs, a later setInfo call with a new URL also redirects
     * Calls that were already created but not yet queued. Example: create GetStoreList while
     * baseUrl is A, then call setInfo(ctx, B), then enqueue; the post goes to B/GetStoreList.
     */
    public void setInfo(Context ctx, String baseUrl){
        this.ctx=ctx;
        this.baseUrl=baseUrl;

    }


    @Override
    public Call<String> getStringResponse(String id) {
        return null;
    }

    /**
     * Sends req to the LoginRest endpoint and reads the reply as LoginResponse. The anonymous Call
     * captures the req reference, so any change made to the same RequestValue object before
     * enqueue is what gets sent.
     */
    @Override
    public Call<LoginResponse> LoginRest(RequestValue req) {
        return new Call<LoginResponse>() {
            @Override
            public Response<LoginResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<LoginResponse> callback) {
                // Both the post and the success callback sit inside this try. An Exception thrown
                // by the caller's own onResponse is therefore also caught and reported through
                // onFailure after onResponse has already run, so one request can reach both
                // callbacks.
                try {
                    // The JsonBaseBL here is local and used once; unlike the intro and
                    // detail-store requests, it is not stored in a field. Response.success wraps
                    // whatever post returns as a successful response, including null, so a
                    // callback has to check body() for null rather than rely on isSuccessful().
                    Response<LoginResponse> ret = Response.success( new JsonBaseBL<LoginResponse>(ctx).post(baseUrl + "/LoginRest", req, LoginResponse.class));
                    // The Call argument is passed as null, so callbacks must not call methods on
                    // it; everything they get comes from the Response.
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    // Only this method uses toString instead of getMessage. The text therefore
                    // carries the exception's class name before its message, for example
                    // java.io.IOException: timeout rather than just timeout. The original
                    // exception and its stack trace are not attached to the new Throwable.
                    callback.onFailure(null, new Throwable(ex.toString()));
                }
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
            public Call<LoginResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Posts req to the GetStoreList endpoint and parses the reply as UPRComboList.
     * GetStoreListTest uses the same endpoint with a different result class.
     */
    @Override
    public Call<UPRComboList> GetStoreList(RequestValue req) {
        return new Call<UPRComboList>() {
            @Override
            public Response<UPRComboList> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<UPRComboList> callback) {
                try {
                    // With baseUrl B, the URL built here is B/GetStoreList. A fresh JsonBaseBL is
                    // created on every enqueue, so calling enqueue twice on this one Call sends
                    // two separate posts.
                    Response<UPRComboList> ret = Response.success( new JsonBaseBL<UPRComboList>(ctx).post(baseUrl + "/GetStoreList", req, UPRComboList.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    // Only the caught exception's message is kept. If that exception had no
                    // message, getMessage returns null, and the callback receives a Throwable
                    // whose message is also null.
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<UPRComboList> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Intro-report summary request. It and the Store, Month and Payment variants differ only in
     * their endpoint path; all four parse into MobileIntroReportViewModel and share
     * dashboardBaseBL.
     */
    @Override
    public Call<MobileIntroReportViewModel> GetMobileIntroReportSummary(RequestValue req) {
        return new Call<MobileIntroReportViewModel>() {
            @Override
            public Response<MobileIntroReportViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileIntroReportViewModel> callback) {
                try {
                    // The object is stored in the field before post starts, so that cancel, called
                    // from another thread while post is still running in this one, can reach it.
                    // If another intro-report enqueue starts meanwhile, it replaces the field, and
                    // this request can no longer be reached from cancel.
                    dashboardBaseBL = new JsonBaseBL<MobileIntroReportViewModel>(ctx);
                    // The URL is baseUrl plus /GetMobileIntroReportSummary. The reply is read as
                    // MobileIntroReportViewModel and wrapped as a successful Response.
                    Response<MobileIntroReportViewModel> ret = Response.success(dashboardBaseBL.post(baseUrl + "/GetMobileIntroReportSummary", req, MobileIntroReportViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    // This is the only place where the original stack trace shows up, because the
                    // Throwable passed to onFailure carries just the message. The detail-store and
                    // report methods skip this step.
                    ex.printStackTrace();
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Acts on whatever dashboardBaseBL holds at this moment, which may belong to a
                // later intro-report Call. Does nothing if no intro-report enqueue has run on this
                // service yet, because the field is null until then.
                if (dashboardBaseBL != null) {
                    dashboardBaseBL.cancel();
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
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Store-level intro report. It follows the same flow as the summary request but posts to
     * GetMobileIntroReportStore.
     */
    @Override
    public Call<MobileIntroReportViewModel> GetMobileIntroReportStore(RequestValue req) {
        return new Call<MobileIntroReportViewModel>() {
            @Override
            public Response<MobileIntroReportViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileIntroReportViewModel> callback) {
                try {
                    // Replacing dashboardBaseBL here also means that cancel on a summary, month or
                    // payment Call now targets this store request until another intro-report
                    // enqueue replaces it.
                    dashboardBaseBL = new JsonBaseBL<MobileIntroReportViewModel>(ctx);
                    Response<MobileIntroReportViewModel> ret = Response.success(dashboardBaseBL.post(baseUrl + "/GetMobileIntroReportStore", req, MobileIntroReportViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as the summary call's cancel.
                if (dashboardBaseBL != null) {
                    dashboardBaseBL.cancel();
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
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Monthly intro report. It matches the store request except for the GetMobileIntroReportMonth
     * path, and it writes the same shared field.
     */
    @Override
    public Call<MobileIntroReportViewModel> GetMobileIntroReportMonth(RequestValue req) {
        return new Call<MobileIntroReportViewModel>() {
            @Override
            public Response<MobileIntroReportViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileIntroReportViewModel> callback) {
                try {
                    // Example of the sharing: Summary's enqueue stores its object, then Month's
                    // enqueue stores its own before Summary's post finishes. The field now holds
                    // Month's object, so calling cancel on the Summary Call invokes cancel on
                    // Month's JsonBaseBL.
                    dashboardBaseBL = new JsonBaseBL<MobileIntroReportViewModel>(ctx);
                    Response<MobileIntroReportViewModel> ret = Response.success(dashboardBaseBL.post(baseUrl + "/GetMobileIntroReportMonth", req, MobileIntroReportViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as the summary call's cancel.
                if (dashboardBaseBL != null) {
                    dashboardBaseBL.cancel();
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
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Payment intro report, posted to GetMobileIntroReportPayment and read as
     * MobileIntroReportViewModel, like the other three intro requests.
     */
    @Override
    public Call<MobileIntroReportViewModel> GetMobileIntroReportPayment(RequestValue req) {
        return new Call<MobileIntroReportViewModel>() {
            @Override
            public Response<MobileIntroReportViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileIntroReportViewModel> callback) {
                // The catch takes Exception only. A java.lang.Error raised inside post therefore
                // escapes enqueue to its caller, and neither callback is invoked; the same holds
                // for every enqueue in this class.
                try {
                    dashboardBaseBL = new JsonBaseBL<MobileIntroReportViewModel>(ctx);
                    Response<MobileIntroReportViewModel> ret = Response.success(dashboardBaseBL.post(baseUrl + "/GetMobileIntroReportPayment", req, MobileIntroReportViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as the summary call's cancel.
                if (dashboardBaseBL != null) {
                    dashboardBaseBL.cancel();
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
            public Request request() {
                return null;
            }
        };
    }

    /**
     * First of six detail-store requests. All six post a RequestValue, parse into
     * DashBoardViewModel and keep their JsonBaseBL in detailStoreReportBaseBL; they differ only in
     * endpoint path.
     */
    @Override
    public Call<DashBoardViewModel> GetMobileDetailStoreSystemSales(RequestValue req) {
        return new Call<DashBoardViewModel>() {
            @Override
            public Response<DashBoardViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<DashBoardViewModel> callback) {
                // The field is assigned before post for the same reason as in the intro reports:
                // cancel must find the object while the post is in flight. Unlike the intro
                // reports, these methods do not print the stack trace when they fail.
                try {detailStoreReportBaseBL = new JsonBaseBL<DashBoardViewModel>(ctx);
                    Response<DashBoardViewModel> ret = Response.success( detailStoreReportBaseBL.post(baseUrl + "/GetMobileDetailStoreSystemSales", req, DashBoardViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    // Failures from this group reach the callback with only the message text, so
                    // the UI has no exception type to branch on.
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Acts on whatever detailStoreReportBaseBL holds now, which may come from a
                // different detail-store Call. Does nothing if no detail-store enqueue has run on
                // this service yet, because the field is null until then.
                if (detailStoreReportBaseBL != null) {
                    detailStoreReportBaseBL.cancel();
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DashBoardViewModel> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Payment breakdown for one store, posted to GetMobileDetailStorePayment.
     */
    @Override
    public Call<DashBoardViewModel> GetMobileDetailStorePayment(RequestValue req) {
        return new Call<DashBoardViewModel>() {
            @Override
            public Response<DashBoardViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<DashBoardViewModel> callback) {
                // Assigning here replaces the shared field, so cancel on the system-sales,
                // cost-profit, hourly, weekly or monthly Call now points at this request.
                try {detailStoreReportBaseBL = new JsonBaseBL<DashBoardViewModel>(ctx);
                    Response<DashBoardViewModel> ret = Response.success( detailStoreReportBaseBL.post(baseUrl + "/GetMobileDetailStorePayment", req, DashBoardViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as in GetMobileDetailStoreSystemSales.
                if (detailStoreReportBaseBL != null) {
                    detailStoreReportBaseBL.cancel();
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DashBoardViewModel> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Cost and profit figures for one store, posted to GetMobileDetailStoreCostProfit with the
     * same RequestValue shape as the rest of the group.
     */
    @Override
    public Call<DashBoardViewModel> GetMobileDetailStoreCostProfit(RequestValue req) {
        return new Call<DashBoardViewModel>() {
            @Override
            public Response<DashBoardViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<DashBoardViewModel> callback) {
                try {detailStoreReportBaseBL = new JsonBaseBL<DashBoardViewModel>(ctx);
                    Response<DashBoardViewModel> ret = Response.success( detailStoreReportBaseBL.post(baseUrl + "/GetMobileDetailStoreCostProfit", req, DashBoardViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as in GetMobileDetailStoreSystemSales.
                if (detailStoreReportBaseBL != null) {
                    detailStoreReportBaseBL.cancel();
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DashBoardViewModel> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Hourly breakdown for one store, posted to GetMobileDetailStoreHourly.
     */
    @Override
    public Call<DashBoardViewModel> GetMobileDetailStoreHourly(RequestValue req) {
        return new Call<DashBoardViewModel>() {
            @Override
            public Response<DashBoardViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<DashBoardViewModel> callback) {
                try {detailStoreReportBaseBL = new JsonBaseBL<DashBoardViewModel>(ctx);
                    Response<DashBoardViewModel> ret = Response.success( detailStoreReportBaseBL.post(baseUrl + "/GetMobileDetailStoreHourly", req, DashBoardViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as in GetMobileDetailStoreSystemSales.
                if (detailStoreReportBaseBL != null) {
                    detailStoreReportBaseBL.cancel();
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DashBoardViewModel> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Weekly breakdown for one store, posted to GetMobileDetailStoreWeekly.
     */
    @Override
    public Call<DashBoardViewModel> GetMobileDetailStoreWeekly(RequestValue req) {
        return new Call<DashBoardViewModel>() {
            @Override
            public Response<DashBoardViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<DashBoardViewModel> callback) {
                try {detailStoreReportBaseBL = new JsonBaseBL<DashBoardViewModel>(ctx);
                    Response<DashBoardViewModel> ret = Response.success( detailStoreReportBaseBL.post(baseUrl + "/GetMobileDetailStoreWeekly", req, DashBoardViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as in GetMobileDetailStoreSystemSales.
                if (detailStoreReportBaseBL != null) {
                    detailStoreReportBaseBL.cancel();
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DashBoardViewModel> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Monthly breakdown for one store, posted to GetMobileDetailStoreMonthly; this is the last
     * member of the detail-store group.
     */
    @Override
    public Call<DashBoardViewModel> GetMobileDetailStoreMonthly(RequestValue req) {
        return new Call<DashBoardViewModel>() {
            @Override
            public Response<DashBoardViewModel> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<DashBoardViewModel> callback) {
                // If setInfo has not been called, ctx is null here and the URL becomes
                // null/GetMobileDetailStoreMonthly. What happens next is decided inside
                // JsonBaseBL, and an Exception thrown there lands in the catch below.
                try {detailStoreReportBaseBL = new JsonBaseBL<DashBoardViewModel>(ctx);
                    Response<DashBoardViewModel> ret = Response.success( detailStoreReportBaseBL.post(baseUrl + "/GetMobileDetailStoreMonthly", req, DashBoardViewModel.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex)
                {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {
                // Same null handling and sharing rule as in GetMobileDetailStoreSystemSales.
                if (detailStoreReportBaseBL != null) {
                    detailStoreReportBaseBL.cancel();
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<DashBoardViewModel> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Posts to the same GetStoreList endpoint as GetStoreList but reads the reply as
     * TestDataAList, so the two methods differ only in how the body is mapped.
     */
    @Override
    public Call<TestDataAList> GetStoreListTest(RequestValue req) {
        final Throwable err = new Throwable();
        return new Call<TestDataAList>() {
            @Override
            public Response<TestDataAList> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<TestDataAList> callback) {
                try {
                    // The endpoint is /GetStoreList, not a path of its own. Each method writes its
                    // own path string, so changing the path in GetStoreList does not change this
                    // one.
                    Response<TestDataAList> ret = Response.success( new JsonBaseBL<TestDataAList>(ctx).post(baseUrl + "/GetStoreList", req, TestDataAList.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<TestDataAList> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * First of the report requests. These take a MobileReportRequest or one of its sibling request
     * types, and each creates its own one-off JsonBaseBL, so none of them shares a field with
     * another request.
     */
    @Override
    public Call<MobileReportPOSActivityResponse> GetPOSActivityReport(@Body MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportPOSActivityResponse>() {
            @Override
            public Response<MobileReportPOSActivityResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportPOSActivityResponse> callback) {
                try {
                    // The URL is baseUrl plus /GetPOSActivityReport. Here, as in every method in
                    // this class except GetStoreListTest, the endpoint name matches the method
                    // name.
                    Response<MobileReportPOSActivityResponse> ret = Response.success( new JsonBaseBL<MobileReportPOSActivityResponse>(ctx).post(baseUrl + "/GetPOSActivityReport", req, MobileReportPOSActivityResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    // An Exception raised while building the URL, constructing JsonBaseBL or
                    // running post ends up here, reduced to its message.
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportPOSActivityResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Sales totals grouped by main category: posts the MobileReportRequest to
     * GetSalesTotalByMainCategory and reads MobileReportSalesTotalByMainCategoryResponse.
     */
    @Override
    public Call<MobileReportSalesTotalByMainCategoryResponse> GetSalesTotalByMainCategory(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportSalesTotalByMainCategoryResponse>() {
            @Override
            public Response<MobileReportSalesTotalByMainCategoryResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportSalesTotalByMainCategoryResponse> callback) {
                try {
                    Response<MobileReportSalesTotalByMainCategoryResponse> ret = Response.success( new JsonBaseBL<MobileReportSalesTotalByMainCategoryResponse>(ctx).post(baseUrl + "/GetSalesTotalByMainCategory", req, MobileReportSalesTotalByMainCategoryResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportSalesTotalByMainCategoryResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Sales totals grouped by user group: posts to GetSalesTotalByUserGroup and reads
     * MobileReportSalesTotalByUserGroupResponse.
     */
    @Override
    public Call<MobileReportSalesTotalByUserGroupResponse> GetSalesTotalByUserGroup(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportSalesTotalByUserGroupResponse>() {
            @Override
            public Response<MobileReportSalesTotalByUserGroupResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportSalesTotalByUserGroupResponse> callback) {
                try {
                    Response<MobileReportSalesTotalByUserGroupResponse> ret = Response.success( new JsonBaseBL<MobileReportSalesTotalByUserGroupResponse>(ctx).post(baseUrl + "/GetSalesTotalByUserGroup", req, MobileReportSalesTotalByUserGroupResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportSalesTotalByUserGroupResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    @Override
    public Call<MobileReportTopSalesBySupplierResponse> GetTopSalesBySupplier(@Body MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportTopSalesBySupplierResponse>() {
            @Override
            public Response<MobileReportTopSalesBySupplierResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportTopSalesBySupplierResponse> callback) {
                try {
                    Response<MobileReportTopSalesBySupplierResponse> ret = Response.success( new JsonBaseBL<MobileReportTopSalesBySupplierResponse>(ctx).post(baseUrl + "/GetTopSalesBySupplier", req, MobileReportTopSalesBySupplierResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportTopSalesBySupplierResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Best-selling items report, posted to GetBestSellItems.
     */
    @Override
    public Call<MobileReportBestSellItemsResponse> GetBestSellItems(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportBestSellItemsResponse>() {
            @Override
            public Response<MobileReportBestSellItemsResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportBestSellItemsResponse> callback) {
                try {
                    // Response.success builds a response with status 200 no matter what the server
                    // replied, so a status code seen by the callback says nothing about the actual
                    // HTTP exchange.
                    Response<MobileReportBestSellItemsResponse> ret = Response.success( new JsonBaseBL<MobileReportBestSellItemsResponse>(ctx).post(baseUrl + "/GetBestSellItems", req, MobileReportBestSellItemsResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportBestSellItemsResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Returned items report, posted to GetReturnItemList.
     */
    @Override
    public Call<MobileReportReturnItemListResponse> GetReturnItemList(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportReturnItemListResponse>() {
            @Override
            public Response<MobileReportReturnItemListResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportReturnItemListResponse> callback) {
                try {
                    // The Response is built locally, so headers() and raw() reflect no server
                    // reply; only body() carries data, and that data comes from post.
                    Response<MobileReportReturnItemListResponse> ret = Response.success( new JsonBaseBL<MobileReportReturnItemListResponse>(ctx).post(baseUrl + "/GetReturnItemList", req, MobileReportReturnItemListResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportReturnItemListResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Purchase order report, posted to GetPurchaseOrder; with baseUrl B the target is
     * B/GetPurchaseOrder.
     */
    @Override
    public Call<MobileReportPurchaseOrderResponse> GetPurchaseOrder(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportPurchaseOrderResponse>() {
            @Override
            public Response<MobileReportPurchaseOrderResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportPurchaseOrderResponse> callback) {
                try {
                    // req is passed to post without being copied here, so the Call and post see
                    // the same object the caller holds.
                    Response<MobileReportPurchaseOrderResponse> ret = Response.success( new JsonBaseBL<MobileReportPurchaseOrderResponse>(ctx).post(baseUrl + "/GetPurchaseOrder", req, MobileReportPurchaseOrderResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportPurchaseOrderResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Purchase bill report, posted to GetPurchaseBill.
     */
    @Override
    public Call<MobileReportPurchaseBillResponse> GetPurchaseBill(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportPurchaseBillResponse>() {
            @Override
            public Response<MobileReportPurchaseBillResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportPurchaseBillResponse> callback) {
                try {
                    // Unchecked exceptions such as NullPointerException from post are subclasses
                    // of Exception, so they also reach onFailure rather than escaping enqueue.
                    Response<MobileReportPurchaseBillResponse> ret = Response.success( new JsonBaseBL<MobileReportPurchaseBillResponse>(ctx).post(baseUrl + "/GetPurchaseBill", req, MobileReportPurchaseBillResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportPurchaseBillResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Work change list, posted to GetWorkChangeList and read as MobileReportWorkChangeResponse.
     */
    @Override
    public Call<MobileReportWorkChangeResponse> GetWorkChangeList(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportWorkChangeResponse>() {
            @Override
            public Response<MobileReportWorkChangeResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportWorkChangeResponse> callback) {
                try {
                    Response<MobileReportWorkChangeResponse> ret = Response.success( new JsonBaseBL<MobileReportWorkChangeResponse>(ctx).post(baseUrl + "/GetWorkChangeList", req, MobileReportWorkChangeResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportWorkChangeResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Employee clock-in and clock-out report, posted to GetEmployeeClockInOut.
     */
    @Override
    public Call<MobileReportEmployeeClockInOutResponse> GetEmployeeClockInOut(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportEmployeeClockInOutResponse>() {
            @Override
            public Response<MobileReportEmployeeClockInOutResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportEmployeeClockInOutResponse> callback) {
                try {
                    // On success, onResponse runs once before enqueue returns; on failure,
                    // onFailure runs once instead, unless onResponse itself threw, in which case
                    // both run in that order.
                    Response<MobileReportEmployeeClockInOutResponse> ret = Response.success( new JsonBaseBL<MobileReportEmployeeClockInOutResponse>(ctx).post(baseUrl + "/GetEmployeeClockInOut", req, MobileReportEmployeeClockInOutResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportEmployeeClockInOutResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Voucher list report, posted to GetVoucherList.
     */
    @Override
    public Call<MobileReportVoucherResponse> GetVoucherList(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportVoucherResponse>() {
            @Override
            public Response<MobileReportVoucherResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportVoucherResponse> callback) {
                try {
                    Response<MobileReportVoucherResponse> ret = Response.success( new JsonBaseBL<MobileReportVoucherResponse>(ctx).post(baseUrl + "/GetVoucherList", req, MobileReportVoucherResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportVoucherResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Discount reasons report, posted to GetReasonDiscount.
     */
    @Override
    public Call<MobileReportReasonDiscountResponse> GetReasonDiscount(MobileReportRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportReasonDiscountResponse>() {
            @Override
            public Response<MobileReportReasonDiscountResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportReasonDiscountResponse> callback) {
                try {
                    Response<MobileReportReasonDiscountResponse> ret = Response.success( new JsonBaseBL<MobileReportReasonDiscountResponse>(ctx).post(baseUrl + "/GetReasonDiscount", req, MobileReportReasonDiscountResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportReasonDiscountResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Fetches filter choices instead of a report. It takes a MobileReportFilterRequest rather than
     * MobileReportRequest, posts it to GetFilter and reads MobileFilterResponse.
     */
    @Override
    public Call<MobileFilterResponse> GetFilter(@Body MobileReportFilterRequest req) {
        final Throwable err = new Throwable();
        return new Call<MobileFilterResponse>() {
            @Override
            public Response<MobileFilterResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileFilterResponse> callback) {
                try {
                    Response<MobileFilterResponse> ret = Response.success( new JsonBaseBL<MobileFilterResponse>(ctx).post(baseUrl + "/GetFilter", req, MobileFilterResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileFilterResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Inventory list. Its request type is MobileReportRequestInventory, posted to
     * GetInventoryList.
     */
    @Override
    public Call<MobileReportInventoryResponse> GetInventoryList(@Body MobileReportRequestInventory req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportInventoryResponse>() {
            @Override
            public Response<MobileReportInventoryResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportInventoryResponse> callback) {
                try {
                    Response<MobileReportInventoryResponse> ret = Response.success( new JsonBaseBL<MobileReportInventoryResponse>(ctx).post(baseUrl + "/GetInventoryList", req, MobileReportInventoryResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportInventoryResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Store inventory totals. It takes a MobileReportRequestItem, the same request type as the
     * cost-price variant below, and posts it to GetStoreInventoryTotal.
     */
    @Override
    public Call<MobileReportStoreInventoryTotalResponse> GetStoreInventoryTotal(@Body MobileReportRequestItem req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportStoreInventoryTotalResponse>() {
            @Override
            public Response<MobileReportStoreInventoryTotalResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportStoreInventoryTotalResponse> callback) {
                try {
                    Response<MobileReportStoreInventoryTotalResponse> ret = Response.success( new JsonBaseBL<MobileReportStoreInventoryTotalResponse>(ctx).post(baseUrl + "/GetStoreInventoryTotal", req, MobileReportStoreInventoryTotalResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportStoreInventoryTotalResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Inventory totals at cost price. It posts the same MobileReportRequestItem type to
     * GetStoreInventoryTotalCostPrice and reads a separate response class.
     */
    @Override
    public Call<MobileReportStoreInventoryTotalCostPriceResponse> GetStoreInventoryTotalCostPrice(@Body MobileReportRequestItem req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportStoreInventoryTotalCostPriceResponse>() {
            @Override
            public Response<MobileReportStoreInventoryTotalCostPriceResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportStoreInventoryTotalCostPriceResponse> callback) {
                try {
                    Response<MobileReportStoreInventoryTotalCostPriceResponse> ret = Response.success( new JsonBaseBL<MobileReportStoreInventoryTotalCostPriceResponse>(ctx).post(baseUrl + "/GetStoreInventoryTotalCostPrice", req, MobileReportStoreInventoryTotalCostPriceResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportStoreInventoryTotalCostPriceResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Inventory adjustment list. It takes a MobileReportRequestInventoryAdjust and posts it to
     * GetInventoryAdjustList.
     */
    @Override
    public Call<MobileReportInventoryAdjustResponse> GetInventoryAdjustList(MobileReportRequestInventoryAdjust req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportInventoryAdjustResponse>() {
            @Override
            public Response<MobileReportInventoryAdjustResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportInventoryAdjustResponse> callback) {
                try {
                    Response<MobileReportInventoryAdjustResponse> ret = Response.success( new JsonBaseBL<MobileReportInventoryAdjustResponse>(ctx).post(baseUrl + "/GetInventoryAdjustList", req, MobileReportInventoryAdjustResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportInventoryAdjustResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Month-to-month comparison. It takes a MobileReportRequestMonthComparsion and posts it to
     * GetMonthToMonthComparsion, spelled exactly as the server path is written here.
     */
    @Override
    public Call<MobileReportMonthComparsionResponse> GetMonthToMonthComparsion(MobileReportRequestMonthComparsion req) {
        final Throwable err = new Throwable();
        return new Call<MobileReportMonthComparsionResponse>() {
            @Override
            public Response<MobileReportMonthComparsionResponse> execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback<MobileReportMonthComparsionResponse> callback) {
                try {
                    // With baseUrl B the URL is B/GetMonthToMonthComparsion; the reply is read as
                    // MobileReportMonthComparsionResponse and reaches the callback as a successful
                    // Response.
                    Response<MobileReportMonthComparsionResponse> ret = Response.success( new JsonBaseBL<MobileReportMonthComparsionResponse>(ctx).post(baseUrl + "/GetMonthToMonthComparsion", req, MobileReportMonthComparsionResponse.class));
                    callback.onResponse(null, ret);
                }
                catch (Exception ex) {
                    callback.onFailure(null, new Throwable(ex.getMessage()));
                }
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
            public Call<MobileReportMonthComparsionResponse> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }
}
