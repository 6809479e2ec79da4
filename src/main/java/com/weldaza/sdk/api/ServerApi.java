/*
 * Declares the SDK's Retrofit POST endpoints. Each method returns an unexecuted Call that sends
 * its request object as the body and converts the response into the declared class, the form
 * ApiRunner takes. Relative paths resolve against the base URL of the Retrofit instance.
 */
package com.weldaza.sdk.api;

import com.weldaza.sdk.components.tasks.convert.ConvertAmountRequest;
import com.weldaza.sdk.components.tasks.convert.ConvertAmountResponse;
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse;
import com.weldaza.sdk.entities.card.SaleRequest;
import com.weldaza.sdk.entities.card.SaleResponse;
import com.weldaza.sdk.entities.customer.AccountRemoveRequest;
import com.weldaza.sdk.entities.customer.AccountRemoveResponse;
import com.weldaza.sdk.entities.init.InitRequest;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.status.StatusRequest;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.weldaza.sdk.service.GPResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ServerApi {
    @POST("init")
    Call<InitResponse> init(@Body InitRequest initRequest);

    @POST("status")
    Call<StatusResponse> status(@Body StatusRequest statusRequest);

    @POST("customer/account-delete")
    Call<AccountRemoveResponse> accountRemove(@Body AccountRemoveRequest accountRemoveRequest);

    @POST
    Call<RedirectResponse> APSSale(@Url String url, @Body Object respBody);

    /**
     * All card operations share SaleRequest and SaleResponse and differ only by path.
     */
    @POST("card/auth")
    Call<SaleResponse> cardAuth(@Body SaleRequest saleRequest);

    @POST("card/auth-saved")
    Call<SaleResponse> cardAuthSaved(@Body SaleRequest saleRequest);

    @POST("card/sale")
    Call<SaleResponse> cardSale(@Body SaleRequest saleRequest);

    @POST("card/sale-saved")
    Call<SaleResponse> cardSaleSaved(@Body SaleRequest saleRequest);

    @POST("card/sale-token")
    Call<SaleResponse> cardSaleToken(@Body SaleRequest saleRequest);

    @POST("card/auth-token")
    Call<SaleResponse> cardAuthToken(@Body SaleRequest saleRequest);

    @POST("card/tokenize")
    Call<SaleResponse> cardTokenize(@Body SaleRequest saleRequest);

    @POST("card/verify")
    Call<SaleResponse> cardVerify(@Body SaleRequest saleRequest);

    /**
     * Takes a raw JsonObject, so the caller fixes the body's fields rather than a request class.
     */
    @POST("clarification")
    Call<SaleResponse> clarification(@Body JsonObject body);

    @POST("info/convert-currency")
    Call<ConvertAmountResponse> convertCurrency(@Body ConvertAmountRequest convertAmountRequest);

    @POST
    Call<GPResponse> saleGooglePay(@Url String endpoint, @Body Object respBody);

}
