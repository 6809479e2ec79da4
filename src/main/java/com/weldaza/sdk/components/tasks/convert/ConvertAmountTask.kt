/*
 * Runs one currency conversion request off the main thread and reports the outcome to a callback.
 * doInBackground sends the first request through serverApi.convertCurrency via ApiRunner and wraps
 * either the result or any thrown exception in a TaskResponse. onPostExecute then calls onError
 * when an exception was stored, or onSuccess with the amount otherwise.
 */
package com.weldaza.sdk.components.tasks.convert

import android.os.AsyncTask

import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.ApiRunner
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse

internal class ConvertAmountTask(
    val apiModule: ApiModule,
    val callback: ConvertAmountTaskCallback
) : AsyncTask<ConvertAmountRequest, Void, TaskResponse<ConvertAmountResponse>>() {

    override fun doInBackground(vararg convertAmountRequest: ConvertAmountRequest): TaskResponse<ConvertAmountResponse> {
        return try {
            EcmpUtils.log("ConvertAmountTask start")
            val serverApi = apiModule.serverApi
            val gson = apiModule.gson
            // first() throws on an empty vararg, and the catch below turns that into an error
            // response.
            val request = convertAmountRequest.first()
            val response = ApiRunner(
                serverApi.convertCurrency(request),
                gson
            ).execute() as ConvertAmountResponse
            TaskResponse.success(response)
        } catch (e: Exception) {
            TaskResponse.error(e)
        }
    }

    override fun onPostExecute(taskResponse: TaskResponse<ConvertAmountResponse>?) {
        EcmpUtils.log("ConvertAmountTask finish")
        if (taskResponse?.exception != null) {
            callback.onError()
            return
        }

        // If the response or its amount is null, neither callback method is called.
        taskResponse?.response?.let { response ->
            response.amount
                ?.let {
                    callback.onSuccess(amount = response.amount)
                }
        }
    }
}
