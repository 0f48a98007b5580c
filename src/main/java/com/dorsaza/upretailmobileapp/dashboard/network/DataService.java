/*
 * Declares the Retrofit API for the dashboard and report screens: each method maps to one server
 * endpoint, and Retrofit turns a call into an HTTP request relative to the base URL built by
 * DataServiceUtil, with bodies written and replies read as JSON by the Gson converter. Callers
 * create the service, call a method to get a Call, then run it with execute or enqueue; nothing is
 * sent before that. Every POST method here uses its own name as the relative path, and the request
 * type it takes decides which server model the body must match.
 */
package com.dorsaza.upretailmobileapp.dashboard.network;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface DataService {

    @GET
    Call<String> getStringResponse(@Url String url);

    /**
     * The RequestValue body is serialized by Gson and the JSON reply is mapped onto LoginResponse;
     * a returned Call can be executed only once, so a retry needs clone.
     */
    @POST("LoginRest")
    Call<LoginResponse> LoginRest(@Body RequestValue requestValue);

    /**
     * This method and GetStoreListTest post to the same GetStoreList path and differ only in the
     * type the reply is decoded into, so the reply must fit whichever type the caller picks.
     */
    @POST("GetStoreList")
    Call<UPRComboList> GetStoreList(@Body RequestValue request);

    @POST("GetStoreList")
    Call<TestDataAList> GetStoreListTest(@Body RequestValue request);

    /**
     * The four GetMobileIntroReport calls share RequestValue as input and
     * MobileIntroReportViewModel as output, so a caller tells their results apart only by which
     * method it invoked, not by the returned type.
     */
    @POST("GetMobileIntroReportStore")
    Call<MobileIntroReportViewModel> GetMobileIntroReportStore(@Body RequestValue request);

    @POST("GetMobileIntroReportPayment")
    Call<MobileIntroReportViewModel> GetMobileIntroReportPayment(@Body RequestValue request);

    @POST("GetMobileIntroReportMonth")
    Call<MobileIntroReportViewModel> GetMobileIntroReportMonth(@Body RequestValue request);

    @POST("GetMobileIntroReportSummary")
    Call<MobileIntroReportViewModel> GetMobileIntroReportSummary(@Body RequestValue request);

    /**
     * The GetMobileDetailStore calls form a second group that reuses RequestValue for the body but
     * decodes into DashBoardViewModel; they vary only by endpoint path.
     */
    @POST("GetMobileDetailStoreSystemSales")
    Call<DashBoardViewModel> GetMobileDetailStoreSystemSales(@Body RequestValue requestValue);

    @POST("GetMobileDetailStorePayment")
    Call<DashBoardViewModel> GetMobileDetailStorePayment(@Body RequestValue requestValue);

    @POST("GetMobileDetailStoreCostProfit")
    Call<DashBoardViewModel> GetMobileDetailStoreCostProfit(@Body RequestValue requestValue);

    @POST("GetMobileDetailStoreMonthly")
    Call<DashBoardViewModel> GetMobileDetailStoreMonthly(@Body RequestValue requestValue);

    @POST("GetMobileDetailStoreWeekly")
    Call<DashBoardViewModel> GetMobileDetailStoreWeekly(@Body RequestValue requestValue);

    @POST("GetMobileDetailStoreHourly")
    Call<DashBoardViewModel> GetMobileDetailStoreHourly(@Body RequestValue requestValue);

    /**
     * GetFilter is the one call that takes MobileReportFilterRequest; the report calls below take
     * MobileReportRequest or a report-specific request class.
     */
    @POST("GetFilter")
    Call<MobileFilterResponse> GetFilter(@Body MobileReportFilterRequest request);

    /**
     * Most report endpoints from here on take MobileReportRequest as the body and have their own
     * response class, so another report of this kind needs only a new method with its path and
     * response type.
     */
    @POST("GetBestSellItems")
    Call<MobileReportBestSellItemsResponse> GetBestSellItems(@Body MobileReportRequest request);

    @POST("GetReasonDiscount")
    Call<MobileReportReasonDiscountResponse> GetReasonDiscount(@Body MobileReportRequest request);

    @POST("GetReturnItemList")
    Call<MobileReportReturnItemListResponse> GetReturnItemList(@Body MobileReportRequest request);

    @POST("GetVoucherList")
    Call<MobileReportVoucherResponse> GetVoucherList(@Body MobileReportRequest request);

    @POST("GetPOSActivityReport")
    Call<MobileReportPOSActivityResponse> GetPOSActivityReport(@Body MobileReportRequest request);

    @POST("GetTopSalesBySupplier")
    Call<MobileReportTopSalesBySupplierResponse> GetTopSalesBySupplier(@Body MobileReportRequest request);

    @POST("GetSalesTotalByUserGroup")
    Call<MobileReportSalesTotalByUserGroupResponse> GetSalesTotalByUserGroup(@Body MobileReportRequest request);

    @POST("GetSalesTotalByMainCategory")
    Call<MobileReportSalesTotalByMainCategoryResponse> GetSalesTotalByMainCategory(@Body MobileReportRequest request);

    /**
     * The path string is sent unchanged, so it must match the server's endpoint name exactly; this
     * report takes its own request class.
     */
    @POST("GetMonthToMonthComparsion")
    Call<MobileReportMonthComparsionResponse> GetMonthToMonthComparsion(@Body MobileReportRequestMonthComparsion request);

    /**
     * Inventory listing and the inventory adjustment call below each take their own request class
     * instead of MobileReportRequest.
     */
    @POST("GetInventoryList")
    Call<MobileReportInventoryResponse> GetInventoryList(@Body MobileReportRequestInventory request);

    @POST("GetInventoryAdjustList")
    Call<MobileReportInventoryAdjustResponse> GetInventoryAdjustList(@Body MobileReportRequestInventoryAdjust request);

    @POST("GetPurchaseBill")
    Call<MobileReportPurchaseBillResponse> GetPurchaseBill(@Body MobileReportRequest request);

    @POST("GetPurchaseOrder")
    Call<MobileReportPurchaseOrderResponse> GetPurchaseOrder(@Body MobileReportRequest request);

    @POST("GetWorkChangeList")
    Call<MobileReportWorkChangeResponse> GetWorkChangeList(@Body MobileReportRequest request);

    @POST("GetEmployeeClockInOut")
    Call<MobileReportEmployeeClockInOutResponse> GetEmployeeClockInOut(@Body MobileReportRequest request);

    /**
     * The two store inventory total calls share MobileReportRequestItem as the body and differ
     * only in path and response type.
     */
    @POST("GetStoreInventoryTotal")
    Call<MobileReportStoreInventoryTotalResponse> GetStoreInventoryTotal(@Body MobileReportRequestItem request);

    @POST("GetStoreInventoryTotalCostPrice")
    Call<MobileReportStoreInventoryTotalCostPriceResponse> GetStoreInventoryTotalCostPrice(@Body MobileReportRequestItem request);

}
