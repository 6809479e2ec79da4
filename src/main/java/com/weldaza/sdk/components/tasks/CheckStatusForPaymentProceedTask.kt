/*
 * Polls the payment status for sid on the AsyncTask worker thread every two seconds. It keeps
 * polling while the payment is processing, or while it is in D3S in a flow that was already 3ds.
 * Each pass makes a blocking status request. A redirect URL in a response is passed once to
 * callback.showPage; a response without one shows the preparing loading screen and lets the next
 * redirect be shown. After the callback's onPreExecute, the last response goes to onSuccess on the
 * main thread, or any exception thrown in the loop goes to onError.
 */
package com.weldaza.sdk.components.tasks

import android.os.AsyncTask
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.ApiRunner
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks
import com.weldaza.sdk.entities.status.PaymentEntity
import com.weldaza.sdk.entities.status.StatusRequest
import com.weldaza.sdk.entities.status.StatusResponse

class CheckStatusForPaymentProceedTask(
    private val sid: String,
    private val apiModule: ApiModule,
    private val isWas3ds: Boolean,
    private val isBigcFlow: Boolean,
    private val isWasCascading: Boolean,
    private val callback: CheckStatusTaskCallbacks
) :
    AsyncTask<Void?, Void?, TaskResponse<StatusResponse?>>() {

    companion object {
        private const val TITLE_TEXT_PAYMENT_IS_PREPARING: String = "title_text_payment_is_preparing"
        private const val TITLE_TEXT_PAYMENT_IS_PROGRESS: String = "title_text_payment_in_progress"
    }

    override fun onPreExecute() {
        callback.onPreExecute()
    }

    override fun doInBackground(vararg params: Void?): TaskResponse<StatusResponse?> {
        EcmpUtils.log("CheckStatusTask start")
        return try {
            // check status job
            val serverApi = apiModule.getServerApi()
            val gson = apiModule.getGson()
            var debugCount = 0
            var response: StatusResponse? = null

            // True once the current redirect has been passed to showPage, so later polls that
            // return it again do not show it again; any response without a redirect URL resets it.
            var isShowPage = false
            while (!isCancelled) {
                val statusCall = serverApi.status(StatusRequest(sid))
                val statusRunner: ApiRunner<*> = ApiRunner(statusCall, gson)
                // Blocking network operation:
                response = statusRunner.execute() as StatusResponse
                val isProcessing = response?.payment
                    ?.groupStatus == PaymentEntity.GroupStatus.PROSESSING
                val is3ds = response?.payment
                    ?.groupStatus == PaymentEntity.GroupStatus.D3S
                // Polling goes on while processing, or in D3S when this flow was 3ds and either
                // the payment does not cascade with redirect or the flow was already cascading.
                // Example: D3S, isWas3ds true, cascading true and isWasCascading false give false,
                // so the loop ends. isCascading is read only when the two earlier terms are both
                // true.
                val isCascading: Boolean? =
                    response?.payment?.getCascadingWithRedirect()
                // we should resume for 3ds only if flow was 3ds
                val isResumeRequest =
                    isProcessing || (is3ds && isWas3ds && (!isCascading!! || isWasCascading))
                // A redirect counts only when its url is non-empty; an empty url is handled as no
                // redirect.
                val isReturnUrl = response?.payment?.getRedirectInfoObject() != null && response.payment?.getRedirectInfoObject()?.url?.isNotEmpty() == true
                // In the bigc flow, a processing response with a redirect ends polling before any
                // page is shown, and that response goes to onSuccess.
                if(isBigcFlow && isReturnUrl && isProcessing) {
                    break
                }
                if (!isReturnUrl) {
                    isShowPage = false
                    showLoadingScreen(false)
                } else if (!isShowPage) {
                    response.payment.redirectInfoObject?.also { info ->
                        info.bodyObj?.let {
                            callback.showPage(
                                info.url,
                                it,
                                info.method
                            )
                        }

                        // bodyObj and bodyArray are checked separately, so a redirect that has
                        // both calls showPage twice.
                        info.bodyArray?.let {
                            callback.showPage(
                                info.url,
                                it,
                                info.method
                            )
                        }
                    }
                    isShowPage = true
                }
                if (!isResumeRequest) {
                    break
                }
                EcmpUtils.log("CheckStatusTask continue: $debugCount")
                // There is no poll limit: the loop ends only through a break, cancellation or an
                // exception.
                Thread.sleep(2000L)
                debugCount++
            }
            TaskResponse.success(response)
        } catch (e: Exception) {
            TaskResponse.error(e)
        }
    }

    override fun onPostExecute(taskResponse: TaskResponse<StatusResponse?>) {
        EcmpUtils.log("CheckStatusTask finish")
        if (taskResponse.exception == null) {
            callback.onSuccess(taskResponse.response)
        } else {
            callback.onError(taskResponse.exception)
        }
    }

    private fun showLoadingScreen(isShowMessageWaitProceed: Boolean) {
        if (isShowMessageWaitProceed) {
            callback.showLoadingScreen(TITLE_TEXT_PAYMENT_IS_PROGRESS)
        } else {
            callback.showLoadingScreen(TITLE_TEXT_PAYMENT_IS_PREPARING)
        }
    }
}
