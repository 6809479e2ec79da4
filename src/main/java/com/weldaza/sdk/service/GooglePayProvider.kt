/*
 * Runs a Google Pay sale and a final status check as separate AsyncTasks sharing one ApiModule.
 * sale and startCheckStatus each build a fresh task, since an AsyncTask executes only once, and
 * register this provider as its callback. Results reach the caller's optional lambdas through the
 * overridden onSuccess and onError methods. stopNetwork cancels either task while pending or
 * running, and resumeNetwork restarts a status check cancelled after it began.
 */
package com.weldaza.sdk.service

import android.os.AsyncTask
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.resolverkt.EcmpApiException
import com.weldaza.sdk.api.tasks.PaymentCallback
import com.weldaza.sdk.api.tasks.SaleTask
import com.weldaza.sdk.components.tasks.CheckStatusSimpleCallback
import com.weldaza.sdk.components.tasks.FinalStatusPaymentTask
import com.weldaza.sdk.entities.status.StatusResponse

/**
 * Runs Google Pay sale and status check tasks and forwards their results
 * to the optional callbacks.
 */
class GooglePayProvider(
    private val apiModule: ApiModule
) : PaymentCallback<GPResponse>, CheckStatusSimpleCallback {

    /**
     * These placeholders are never executed here; they give stopNetwork and resumeNetwork a task
     * to query before any call.
     */
    private var gpPaymentTask = SaleTask<GPResponse>(apiModule)
    private var gpStatusTask = FinalStatusPaymentTask(apiModule)

    /**
     * Each lambda is optional; a result arriving while it is null is dropped.
     */
    var onSuccessPayment: ((GPResponse) -> Unit)? = null
    var onErrorPayment: ((Exception) -> Unit)? = null
    var onSuccessStatusResponse: ((StatusResponse?) -> Unit)? = null
    var onErrorStatusResponse: ((error: EcmpApiException?) -> Unit)? = null

    init {
        gpPaymentTask.callbacks = this
        gpStatusTask.callback = this
    }

    fun stopNetwork() {
        if (gpPaymentTask.getStatus() == AsyncTask.Status.RUNNING || gpPaymentTask.getStatus() == AsyncTask.Status.PENDING) {
            // Passing false sets the cancelled flag without interrupting work already in the
            // background.
            gpPaymentTask.cancel(false)
        }

        if (gpStatusTask.status == AsyncTask.Status.RUNNING || gpStatusTask.status == AsyncTask.Status.PENDING) {
            gpStatusTask.cancel(false)
        }
    }

    fun sale(request: GPRequest) {
        gpPaymentTask = SaleTask(apiModule)
        gpPaymentTask.callbacks = this
        gpPaymentTask.setupPaymentObject(request)
        gpPaymentTask.execute()
    }

    /**
     * Kotlin picks this overload for sale results and the StatusResponse one below for status
     * results, by parameter type.
     */
    override fun onSuccess(response: GPResponse) {
        onSuccessPayment?.invoke(response)
    }

    override fun onError(error: Exception) {
        onErrorPayment?.invoke(error)
    }

    fun startCheckStatus(sid: String) {
        gpStatusTask = FinalStatusPaymentTask(apiModule)
        gpStatusTask.callback = this
        gpStatusTask.execute(sid)
    }

    /**
     * Starts the status check again when stopNetwork stopped a running one before its answer.
     */
    fun resumeNetwork(sid: String) {
        // A task cancelled while still PENDING, such as the unstarted one from construction, is
        // not restarted.
        if (gpStatusTask.isCancelled && gpStatusTask.status != AsyncTask.Status.PENDING) startCheckStatus(sid)
    }

    override fun onSuccess(response: StatusResponse?) {
        onSuccessStatusResponse?.invoke(response)
    }

    override fun onError(e: EcmpApiException?) {
        onErrorStatusResponse?.invoke(e)
    }

}
