/*
 * Declares the JSON-over-HTTP calls the app makes to its back end: each method POSTs one request
 * object as the body and returns a Retrofit Call for the reply. PDADataServiceUtil builds the
 * implementation, resolving each relative path against the stored base URL and using Gson for both
 * directions. A Call does nothing until execute() or enqueue() runs it, and each Call object can
 * be run only once. Get methods fetch data, while Set and Update methods send changes and get back
 * only a BaseResponse.
 */
package com.dorsaza.upretailmobileapp.pda.network;

import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileCustomerSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileCustomerSearchResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileInventoryTransRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileInventoryTransResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemCustomerPriceResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemDecimalRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemDoNotOrderRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemImageRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemImageResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRelatedRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoStyleResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInventoryMonthStockRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePrePORequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePreScanBillRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePriceCheckerRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePriceCheckerResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePurchaseBillRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileReasonCodeResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileSearchPORequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileSearchPOResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.StringRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the PDA data service.
 */
public interface PDADataService {
    /**
     * The path string, not the Java method name, is what the server sees; each path here matches
     * its method name, and it has no leading slash so it is appended to the base URL's path rather
     * than replacing it.
     */
    @POST("GetMobileSearchPO")
    Call<MobileSearchPOResponse> GetMobileSearchPO(@Body MobileSearchPORequest requestParam);

    /**
     * Takes a search request rather than the item request the endpoints below use.
     */
    @POST("GetMobileItemInfo")
    Call<MobileItemInfoResponse> GetMobileItemInfo(@Body MobileItemSearchRequest requestParam);

    /**
     * Shares its response type with GetMobileItemStyle, so callers read related items and style
     * items the same way.
     */
    @POST("GetMobileItemRelated")
    Call<MobileItemInfoStyleResponse> GetMobileItemRelated(@Body MobileItemInfoRelatedRequest requestParam);

    /**
     * This and the next four endpoints all take MobileItemInfoRequest, differing only in path and
     * response type: style, inventory, customer price, four-week and twelve-month sales.
     */
    @POST("GetMobileItemStyle")
    Call<MobileItemInfoStyleResponse> GetMobileItemStyle(@Body MobileItemInfoRequest requestParam);

    @POST("GetMobileItemInventory")
    Call<MobileItemInfoInventoryResponse> GetMobileItemInventory(@Body MobileItemInfoRequest requestParam);

    @POST("GetMobileItemCustomerPrice")
    Call<MobileItemCustomerPriceResponse> GetMobileItemCustomerPrice(@Body MobileItemInfoRequest requestParam);

    @POST("GetMobileItem4WeekSales")
    Call<MobileItemInfo4WeekSalesResponse> GetMobileItem4WeekSales(@Body MobileItemInfoRequest requestParam);

    @POST("GetMobileItem12MonthSales")
    Call<MobileItemInfo12MonthSalesResponse> GetMobileItem12MonthSales(@Body MobileItemInfoRequest requestParam);

    /**
     * Takes a generic StringRequest, as do GetMobileItemImage and GetMobileSearchPODetail; each
     * caller decides what the string holds.
     */
    @POST("GetReasonCode")
    Call<MobileReasonCodeResponse> GetReasonCode(@Body StringRequest requestParam);

    @POST("SetPurchaseBill")
    Call<BaseResponse> SetPurchaseBill(@Body MobilePurchaseBillRequest requestParam);

    @POST("GetCustomerSearch")
    Call<MobileCustomerSearchResponse> GetCustomerSearch(@Body MobileCustomerSearchRequest requestParam);

    @POST("GetMobileItemImage")
    Call<MobileItemImageResponse> GetMobileItemImage(@Body StringRequest requestParam);

    /**
     * This and the next three endpoints share MobileInventoryTransRequest; the two reads return
     * MobileInventoryTransResponse, while SetInventoryTrans and UpdateInventoryTransMobile return
     * only a BaseResponse.
     */
    @POST("GetMobileInventoryTransDetailList")
    Call<MobileInventoryTransResponse> GetMobileInventoryTransDetailList(@Body MobileInventoryTransRequest requestParam);

    @POST("GetMobileSearchInventoryTransList")
    Call<MobileInventoryTransResponse> GetMobileSearchInventoryTransList(@Body MobileInventoryTransRequest requestParam);

    @POST("SetInventoryTrans")
    Call<BaseResponse> SetInventoryTrans(@Body MobileInventoryTransRequest requestParam);

    @POST("UpdateInventoryTransMobile")
    Call<BaseResponse> UpdateInventoryTransMobile(@Body MobileInventoryTransRequest requestParam);

    @POST("SetItemImageMobile")
    Call<BaseResponse> SetItemImageMobile(@Body MobileItemImageRequest requestParam);

    @POST("SetMobileInventoryMonthStock")
    Call<BaseResponse> SetMobileInventoryMonthStock(@Body MobileItemInventoryMonthStockRequest requestParam);

    @POST("SetMobileDoNotOrderItem")
    Call<BaseResponse> SetMobileDoNotOrderItem(@Body MobileItemDoNotOrderRequest requestParam);

    @POST("SetMobileItemPrice")
    Call<BaseResponse> SetMobileItemPrice(@Body MobileItemDecimalRequest requestParam);

    @POST("SetPreScanBill")
    Call<BaseResponse> SetPreScanBill(@Body MobilePreScanBillRequest requestParam);

    /**
     * Returns the same response type as GetMobileSearchPO, but is keyed by a StringRequest instead
     * of a search request.
     */
    @POST("GetMobileSearchPODetail")
    Call<MobileSearchPOResponse> GetMobileSearchPODetail(@Body StringRequest requestParam);

    @POST("GetPriceChecker")
    Call<MobilePriceCheckerResponse> GetPriceChecker(@Body MobilePriceCheckerRequest requestParam);

    @POST("SetPrePO")
    Call<BaseResponse> SetPrePO(@Body MobilePrePORequest requestParam);
}
