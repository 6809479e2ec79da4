/*
 * Posts an APS payment object to the URL it carries and reports the parsed redirect response back
 * on the UI thread. onPreExecute notifies the callbacks first. doInBackground runs the network
 * call and folds any exception into a TaskResponse. onPostExecute then chooses onSuccess or
 * onError by whether that response holds an exception.
 */
package com.weldaza.sdk.components.tasks;

import android.os.AsyncTask;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.ApiRunner;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse;
import com.google.gson.Gson;

import retrofit2.Call;

public class APSPayTask extends AsyncTask<Void, Void, TaskResponse<RedirectResponse>> {

    private final APSBase apsBase;
    private final ApiModule apiModule;
    private final PayTaskCallbacks callbacks;

    public APSPayTask(APSBase apsBase, ApiModule apiModule, PayTaskCallbacks callbacks) {
        this.apsBase = apsBase;
        this.apiModule = apiModule;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected TaskResponse<RedirectResponse> doInBackground(Void ...voids) {
        try {
            EcmpUtils.log("RedirectPayTask start");

            Gson gson = apiModule.getGson();
            // apsBase supplies both the target URL and the request argument, so the endpoint can
            // differ from one payment to the next.
            Call<RedirectResponse> redirectResponse =
                    apiModule
                            .getServerApi()
                            .APSSale(apsBase.getUrl(), apsBase);
            // A null call is thrown here so that the catch below turns it into an error result
            // before ApiRunner is reached.
            if(redirectResponse == null) throw new NullPointerException("Unknown payment method redirect");

            RedirectResponse saleResponse = new ApiRunner<>(redirectResponse, gson).execute();
            return TaskResponse.success(saleResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<RedirectResponse> taskResponse) {
        EcmpUtils.log("RedirectPayTask finish");

        // A null exception is the only success signal, and the redirect response is handed over as
        // it came back.
        if(taskResponse.getException() == null) {
            callbacks.onSuccess(taskResponse.getResponse());
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }
}
