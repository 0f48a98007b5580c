/*
 * Declares the Retrofit endpoints of the license server: a product confirmation posted as JSON, a
 * license key lookup and a menu list request that is posted as JSON and answered with an array of
 * menu entries.
 */
package com.dorsaza.upretailmobileapp.license;

import com.dorsaza.upretailmobileapp.license.syncdata.DtoProductKeyMasterResult;
import com.dorsaza.upretailmobileapp.license.syncdata.LicenseRequest;
import com.dorsaza.upretailmobileapp.license.syncdata.LicenseResponse;
import com.dorsaza.upretailmobileapp.license.syncdata.MenuData;
import com.dorsaza.upretailmobileapp.license.syncdata.MenuRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LicenseService {

    @POST("api/Common/ProductComfirm")
    Call<LicenseResponse> ProductComfirm(@Body LicenseRequest request);

    /**
     * The id is sent as a query string, giving a request such as
     * api/Product/CheckLicenseKey?id=ABC.
     */
    @GET("api/Product/CheckLicenseKey")
    Call<DtoProductKeyMasterResult> CheckLicenseKey(@Query("id") String id);

    @POST("api/Product/GetUPRetailMenuList")
    Call<ArrayList<MenuData>> GetUPRetailMenuList(@Body MenuRequest request);

}
