/*
 * Runs a sale request for a prepared payment object off the main thread and reports back through a
 * PaymentCallback. setupPaymentObject must be called before execute. doInBackground wraps the
 * result or any failure in a TaskResponse, and onPostExecute routes it to onSuccess or onError.
 */
package com.weldaza.sdk.api.tasks

import android.os.AsyncTask
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.ApiRunner
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse
import com.weldaza.sdk.entities.aps.APSBase
import com.weldaza.sdk.service.GPResponse

class SaleTask<T>(private val apiModule: ApiModule) : AsyncTask<Void, Void, TaskResponse<T>>() {

    var callbacks: PaymentCallback<T>? = null

    private var apsBase: APSBase? = null

    fun setupPaymentObject(apsBase: APSBase) {
        this.apsBase = apsBase
    }

    override fun doInBackground(vararg params: Void?): TaskResponse<T>? {
        // Every exception below, including a ClassCastException if the runner returns something
        // other than a GPResponse, becomes an error response instead of escaping the worker
        // thread.
        return try {

                EcmpUtils.log("SaleTask start")

                if (apsBase == null) {
                    return TaskResponse.error<T>(NullPointerException("Payment object is null. Pls setup payment object before execute task"))
                }

                val gson = apiModule.gson
                val serverApi = apiModule.serverApi
                val callResponse = serverApi.saleGooglePay(apsBase?.url, apsBase)
                        ?: throw NullPointerException("Unknown payment method redirect")

                val runner = ApiRunner(callResponse, gson)
                val out = runner.execute() as GPResponse?

                @Suppress("UNCHECKED_CAST")
                val response = out as? T

                // Because T is erased, the as? T cast cannot reject a non-null result, so only a
                // null runner result reaches the error branch.
                if (response != null) {
                    TaskResponse.success(response)
                } else {
                    TaskResponse.error<T>(NullPointerException("Undefined error"))
                }
        } catch (e: Exception) {
            TaskResponse.error(e)
        }
    }

    override fun onPostExecute(taskResponse: TaskResponse<T>) {
        EcmpUtils.log("SaleTask finish")

        // callbacks is read only here, so it may be assigned at any time before the task finishes;
        // if it is still null, the outcome is dropped.
        if (taskResponse.exception == null) {
            callbacks?.let { taskResponse.response.let(it::onSuccess) }
        } else {
            callbacks?.let { taskResponse.exception.let(it::onError) }
        }
    }
}
