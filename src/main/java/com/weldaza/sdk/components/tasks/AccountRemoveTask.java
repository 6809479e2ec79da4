/*
 * Asks the server to remove a saved account, identified by account ID and session ID, and reports
 * the outcome on the UI thread. doInBackground builds the request, runs it through ApiRunner and
 * wraps the result or any exception in a TaskResponse. onPostExecute counts the call as a removal
 * only when no exception occurred and the returned status equals "success". It then passes the
 * account ID back so the caller can tell which entry went.
 */
package com.weldaza.sdk.components.tasks;

import android.os.AsyncTask;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.ApiRunner;
import com.weldaza.sdk.api.ServerApi;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.AccountRemoveTaskCallbacks;
import com.weldaza.sdk.entities.customer.AccountRemoveRequest;
import com.weldaza.sdk.entities.customer.AccountRemoveResponse;
import com.google.gson.Gson;

import retrofit2.Call;

public class AccountRemoveTask extends AsyncTask<Void, Void, TaskResponse> {
    private final String accountID;
    private final String sid;
    private final ApiModule apiModule;
    private final AccountRemoveTaskCallbacks callback;
    /**
     * Status the server must return for a removal to count; the comparison is exact and
     * case-sensitive.
     */
    private final String SUCCESS_MESSAGE = "success";

    public AccountRemoveTask(String accountID, String sid, ApiModule apiModule, AccountRemoveTaskCallbacks callback) {
        this.accountID = accountID;
        this.sid = sid;
        this.apiModule = apiModule;
        this.callback = callback;
    }

    @Override
    protected TaskResponse doInBackground(Void... voids) {
        try {
            EcmpUtils.log("START: Account remove task");
            ServerApi serverApi = apiModule.getServerApi();
            Gson gson = apiModule.getGson();
            Call<AccountRemoveResponse> saleResponseCall = serverApi.accountRemove(new AccountRemoveRequest(accountID, sid));
            AccountRemoveResponse accountRemoveResponse = new ApiRunner<>(saleResponseCall, gson).execute();
            return TaskResponse.success(accountRemoveResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse taskResponse) {
        EcmpUtils.log("FINISH: Account remove task");
        if (taskResponse.getException() == null) {
            // A completed call with any other status, for example "error", still ends in onError
            // with a generic exception instead of a success.
            if (((AccountRemoveResponse) taskResponse.getResponse()).getStatus().equals(SUCCESS_MESSAGE))
                callback.onSuccessRemove(accountID);
            else
                callback.onError(new Exception("Unknown error while removing credit card"));
        } else {
            callback.onError(taskResponse.getException());
        }
    }
}
