/*
 * Sends values for additional fields requested during a payment, together with the session ID, and
 * tells the callbacks whether the request went through. doInBackground builds a JSON body shaped
 * like {"fields":{title:value,...},"sid":sid} and runs it through ApiRunner, catching any
 * exception into a TaskResponse. onPostExecute reports success without passing on the SaleResponse
 * it received.
 */
package com.weldaza.sdk.components.tasks;

import android.os.AsyncTask;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.ApiRunner;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.ClarificationTaskCallbacks;
import com.weldaza.sdk.entities.card.SaleResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class ClarificationTask extends AsyncTask<Void, Void, TaskResponse<SaleResponse>> {
    private final ECMPAdditionalField[] fields;
    private final String sid;
    private final ApiModule apiModule;
    private ClarificationTaskCallbacks callbacks;

    public ClarificationTask(ECMPAdditionalField[] fields, String sid, ApiModule apiModule,
                             ClarificationTaskCallbacks callbacks) {
        this.fields = fields;
        this.sid = sid;
        this.apiModule = apiModule;
        this.callbacks = callbacks;
    }

    @Override
    protected TaskResponse<SaleResponse> doInBackground(Void... voids) {
        try {
            EcmpUtils.log("ClarificationTask start");
            JsonObject values = new JsonObject();
            JsonObject request = new JsonObject();
            // Each field's request title becomes a key. If two fields share a title, the later
            // value replaces the earlier one, and an empty array yields an empty "fields" object.
            for (ECMPAdditionalField field : fields) {
                values.addProperty(field.getRequestTitle(), field.getValue());
            }
            request.add("fields", values);
            request.addProperty("sid", sid);
            Call<SaleResponse> saleResponseCall = apiModule.getServerApi().clarification(request);
            SaleResponse saleResponse = new ApiRunner<>(saleResponseCall, apiModule.getGson()).execute();
            return TaskResponse.success(saleResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<SaleResponse> taskResponse) {
        EcmpUtils.log("ClarificationTask finish");

        // Only whether an exception occurred matters here; the parsed response is not examined.
        if (taskResponse.getException() == null) {
            callbacks.onSuccess();
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }
}
