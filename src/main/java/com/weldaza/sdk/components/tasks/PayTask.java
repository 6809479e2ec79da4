/*
 * Submits a card operation (sale, authorisation, tokenisation or verification) and reports the
 * server's SaleResponse to the callbacks on the UI thread. onPreExecute notifies the callbacks.
 * doInBackground picks a ServerApi endpoint from the action type and the card entity's exact
 * runtime class. It wraps the card, customer, session and payment data in a SaleRequest, runs it
 * through ApiRunner and folds any exception into a TaskResponse. onPostExecute then calls
 * onSuccess or onError depending on whether that response carries an exception.
 */
package com.weldaza.sdk.components.tasks;

import android.os.AsyncTask;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.ECMPRecurrentInfo;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.ApiRunner;
import com.weldaza.sdk.api.ServerApi;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.weldaza.sdk.entities.card.CardEntity;
import com.weldaza.sdk.entities.card.CardEntityBase;
import com.weldaza.sdk.entities.card.CardSavedEntity;
import com.weldaza.sdk.entities.card.CardTokenEntity;
import com.weldaza.sdk.entities.card.SaleRequest;
import com.weldaza.sdk.entities.card.SaleResponse;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.google.gson.Gson;

import retrofit2.Call;

public class PayTask extends AsyncTask<Void, Void, TaskResponse<SaleResponse>> {
    /**
     * Declared as the base type; its concrete class (plain card, saved card or token) decides the
     * endpoint in getSaleResponseCall.
     */
    private final CardEntityBase cardEntity;
    private final ECMPRecurrentInfo recurrentInfo;
    private final String sid;
    private final String paymentId;
    /**
     * Selects the operation; a value other than Sale, Auth, Tokenize or Verify leaves no call to
     * run.
     */
    private final ECMPPaymentInfo.ActionType actionType;
    private final ApiModule apiModule;
    private final CustomerEntity customer;
    private final PayTaskCallbacks callbacks;
    /**
     * Receipt data is sent only with sale and authorisation requests; tokenisation and
     * verification pass null in its place.
     */
    private final String receiptData;

    public PayTask(
            CardEntityBase cardEntity,
            ECMPRecurrentInfo recurrentInfo,
            CustomerEntity customer,
            String sid,
            String paymentId,
            String receiptData,
            ECMPPaymentInfo.ActionType actionType,
            ApiModule apiModule,
            PayTaskCallbacks callbacks) {
        this.cardEntity = cardEntity;
        this.recurrentInfo = recurrentInfo;
        this.sid = sid;
        this.paymentId = paymentId;
        this.customer = customer;
        this.actionType = actionType;
        this.apiModule = apiModule;
        this.callbacks = callbacks;
        this.receiptData = receiptData;
    }

    /**
     * Runs on the UI thread before doInBackground, so callers can react before the request leaves.
     */
    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected TaskResponse<SaleResponse> doInBackground(Void... voids) {
        try {
            EcmpUtils.log("PayTask start");

            //Card payment
            Gson gson = apiModule.getGson();
            // getClass() yields the exact runtime class, so a subclass of CardEntity,
            // CardSavedEntity or CardTokenEntity matches none of the == comparisons below.
            Call<SaleResponse> saleResponseCall =
                    getSaleResponseCall(actionType, cardEntity.getClass());
            // Any exception thrown while building or executing the call is caught below and
            // reaches onError instead of escaping the background thread.
            SaleResponse saleResponse = new ApiRunner<>(saleResponseCall, gson).execute();
            return TaskResponse.success(saleResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    /**
     * Maps the action type and card class to one endpoint. Sale and Auth each branch three ways by
     * card class, while Tokenize and Verify ignore the class. When nothing matches, for example an
     * Auth with a card class outside the three, the method returns null.
     */
    private Call<SaleResponse> getSaleResponseCall(ECMPPaymentInfo.ActionType actionType,
                                                   Class cardClass) {
        Call<SaleResponse> saleResponseCall = null;
        ServerApi serverApi = apiModule.getServerApi();
        if(actionType == ECMPPaymentInfo.ActionType.Sale) {
            if (cardClass == CardEntity.class) {
                saleResponseCall = serverApi.cardSale(
                        getSaleRequestObject(
                                cardEntity,
                                customer,
                                sid,
                                recurrentInfo,
                                paymentId,
                                receiptData));
            } else if (cardClass == CardSavedEntity.class) {
                saleResponseCall = serverApi.cardSaleSaved(
                        getSaleRequestObject(
                                cardEntity,
                                customer,
                                sid,
                                recurrentInfo,
                                paymentId,
                                receiptData));
            } else if (cardClass == CardTokenEntity.class) {
                saleResponseCall = serverApi.cardSaleToken(
                        getSaleRequestObject(
                                cardEntity,
                                customer,
                                sid,
                                recurrentInfo,
                                paymentId,
                                receiptData));
            }
        }
        else if(actionType == ECMPPaymentInfo.ActionType.Auth) {
            if (cardClass == CardEntity.class) {
                saleResponseCall =
                        serverApi.cardAuth(
                                getSaleRequestObject(
                                        cardEntity,
                                        customer,
                                        sid,
                                        recurrentInfo,
                                        paymentId,
                                        receiptData));
            } else if (cardClass == CardSavedEntity.class) {
                saleResponseCall = serverApi.cardAuthSaved(
                        getSaleRequestObject(
                                cardEntity,
                                customer,
                                sid,
                                recurrentInfo,
                                paymentId,
                                receiptData));
            } else if (cardClass == CardTokenEntity.class) {
                saleResponseCall = serverApi.cardAuthToken(
                        getSaleRequestObject(
                                cardEntity,
                                customer,
                                sid,
                                recurrentInfo,
                                paymentId,
                                receiptData));
            }
        }
        else if(actionType == ECMPPaymentInfo.ActionType.Tokenize) {
            // Tokenisation sends neither recurrent info nor receipt data, only card, customer,
            // session ID and payment ID.
            saleResponseCall = serverApi.cardTokenize(
                    getSaleRequestObject(
                            cardEntity,
                            customer,
                            sid,
                            null,
                            paymentId,
                            null));
        }
        else if(actionType == ECMPPaymentInfo.ActionType.Verify) {
            // Verification keeps the recurrent info but drops the receipt data.
            saleResponseCall = serverApi.cardVerify(
                    getSaleRequestObject(
                            cardEntity,
                            customer,
                            sid,
                            recurrentInfo,
                            paymentId,
                            null));
        }
        return saleResponseCall;
    }

    /**
     * The SaleRequest constructor takes paymentId before the recurrent info, which is the reverse
     * of this helper's own parameter order, so keep the order when editing either side.
     */
    private SaleRequest getSaleRequestObject(CardEntityBase cardEntity,
                                             CustomerEntity customer,
                                             String sid,
                                             ECMPRecurrentInfo ecmpRecurrentInfo,
                                             String paymentId,
                                             String receiptData) {
        return new SaleRequest(
                cardEntity,
                customer,
                sid,
                paymentId,
                ecmpRecurrentInfo,
                receiptData);
    }

    @Override
    protected void onPostExecute(TaskResponse<SaleResponse> taskResponse) {
        EcmpUtils.log("PayTask finish");

        // A null exception means success, and the SaleResponse is passed on whole for the caller
        // to interpret.
        if (taskResponse.getException() == null) {
            callbacks.onSuccess(taskResponse.getResponse());
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }
}
