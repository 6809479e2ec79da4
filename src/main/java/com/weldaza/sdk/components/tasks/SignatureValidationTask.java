/*
 * Sends the init request for a payment session. From the reply it hands the session ID, saved
 * accounts, usable payment methods, card types, secure logo, payment and translations to the
 * callback. The constructor converts the payment's 3-D Secure info into a request object up front.
 * doInBackground builds an InitRequest from the payment data and that object and runs it through
 * ApiRunner. onPostExecute converts the returned methods through SDKSupportedPaymentMethodHelper
 * before deciding between onSuccess and onError.
 */
package com.weldaza.sdk.components.tasks;

import android.os.AsyncTask;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.ApiRunner;
import com.weldaza.sdk.api.ServerApi;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.SignatureValidationTaskCallbacks;
import com.weldaza.sdk.entities.init.InitRequest;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureRequestObject;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureInfo;
import com.weldaza.sdk.threeDSecure.mapper.ThreeDSecureInfoToRequestObjectMapper;
import com.weldaza.sdk.threeDSecure.mapper.ThreeDSecureObjectMapper;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;

public class SignatureValidationTask extends AsyncTask<Void, Void, TaskResponse<InitResponse>> {
    private final ECMPPaymentInfo paymentData;
    private final ApiModule apiModule;
    private final SignatureValidationTaskCallbacks callback;
    private final ThreeDSecureRequestObject secureInfo;
    private ThreeDSecureObjectMapper<ECMPThreeDSecureInfo> mapper;

    public SignatureValidationTask(ECMPPaymentInfo paymentData, ApiModule apiModule,
                                   SignatureValidationTaskCallbacks callback) {
        // The mapping runs on the calling thread when the task is created, outside the try in
        // doInBackground. A failure in it is therefore thrown from the constructor instead of
        // being reported through the callback.
        mapper = getMapper();
        secureInfo = mapper.map(paymentData.getEcmpThreeDSecureInfo());
        this.paymentData = paymentData;
        this.apiModule = apiModule;
        this.callback = callback;
    }

    private static ThreeDSecureObjectMapper<ECMPThreeDSecureInfo>  getMapper() {
        return new ThreeDSecureInfoToRequestObjectMapper();
    }

    @Override
    protected TaskResponse<InitResponse> doInBackground(Void... voids) {
        try {
            EcmpUtils.log("SignatureValidationTask start");
            ServerApi serverApi = apiModule.getServerApi();
            Gson gson = apiModule.getGson();
            InitRequest request = InitRequest.fromPaymentData(paymentData, secureInfo);
            Call<InitResponse> initResponseCall = serverApi.init(request);
            InitResponse initResponse = new ApiRunner<>(initResponseCall, gson).execute();
            return TaskResponse.success(initResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<InitResponse> initResponse) {
        EcmpUtils.log("SignatureValidationTask finish");

        // An exception, or a reply without a payment-methods list, ends the task here. The second
        // onError argument is true on this path and false for the empty-list case below.
        if(initResponse.getException() != null || initResponse.getResponse().getPaymentMethods() == null) {
            callback.onError(initResponse.getException(), true);
            return;
        }

        // The helper converts the server's payment-method list; an empty result leads to the else
        // branch, where onError gets a new exception and false.
        List<SDKSupportedPaymentMethod> paymentMethods =
                SDKSupportedPaymentMethodHelper.getPaymentMethods(
                        initResponse.getResponse().getPaymentMethods());
        if (initResponse.getException() == null && !paymentMethods.isEmpty()) {
            callback.onSuccess(
                    initResponse.getResponse().getSid(),
                    initResponse.getResponse().getSavedAccounts(),
                    paymentMethods,
                    initResponse.getResponse().getSupportedCardTypes(),
                    initResponse.getResponse().getSecureLogo(),
                    initResponse.getResponse().getPayment(),
                    initResponse.getResponse().getTranslations());
        } else {
            callback.onError(new Exception("Payment methods is empty"), false);
        }
    }

}
