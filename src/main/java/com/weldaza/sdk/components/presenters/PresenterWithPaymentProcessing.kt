/*
 * Submits a card payment (PayTask) or an APS payment (APSPayTask), then follows the payment to its
 * outcome. After a card sale succeeds, the returned SaleResponse is stored and startCheckSocket
 * starts a CheckStatusForPaymentProceedTask poll and, when socketURL is non-empty, a WebSocket.
 * The first status result handled is routed to the callback, to the 3DS activity, to the cascade
 * hook or to clarification. The waitingForStatus and forceStopped flags decide whether results and
 * new checks are acted on, and cancelStatus stops checking until the next pay or startCheckSocket
 * call. sid, apiURL, paymentInfo and callback are read with !! and must be set before paying.
 */
package com.weldaza.sdk.components.presenters

import android.app.AlertDialog
import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.customelements.ECMPPayButton
import com.weldaza.sdk.components.d3s.AcsEntity
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.ClarificationTaskCallbacks
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks
import com.weldaza.sdk.components.tasks.APSPayTask
import com.weldaza.sdk.components.tasks.CheckStatusForPaymentProceedTask
import com.weldaza.sdk.components.tasks.ClarificationTask
import com.weldaza.sdk.components.tasks.EchoWebSocketListener
import com.weldaza.sdk.components.tasks.PayTask
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.BaseResponse
import com.weldaza.sdk.entities.aps.APSBase
import com.weldaza.sdk.entities.aps.noredirect.NoRedirectAPSBase
import com.weldaza.sdk.entities.card.CardEntityBase
import com.weldaza.sdk.entities.card.SaleResponse
import com.weldaza.sdk.entities.customer.CustomerEntity
import com.weldaza.sdk.entities.init.SavedAccountEntity
import com.weldaza.sdk.entities.status.Method
import com.weldaza.sdk.entities.status.PaymentEntity
import com.weldaza.sdk.entities.status.StatusResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Subclasses supply the UI by overriding the empty open hooks: showUrl, showLoadingScreen,
 * successTask, errorPayTask, disableUI and onCascadeProceed.
 */
open class PresenterWithPaymentProcessing : ECPBasePresenter() {

    @JvmField protected var sid: String? = null
    @JvmField protected var apiURL: String? = null
    @JvmField protected var socketURL: String? = null
    @JvmField protected var callback: PaymentTypePresenterCallbacks? = null
    @JvmField protected var paymentInfo: ECMPPaymentInfo? = null
    @JvmField protected var savedAccountEntity: SavedAccountEntity? = null
    @JvmField protected var inProgress = false
    @JvmField var payButton: ECMPPayButton? = null

    /**
     * Set true when a check starts and false by the first status result handled, so any later
     * results for that check are dropped.
     */
    internal var waitingForStatus = true
    /**
     * Set by cancelStatus to block new status tasks, and cleared by startCheckSocket and by pay's
     * onPreExecute.
     */
    private var forceStopped = false
    /**
     * Only one status task is kept, and starting another cancels the one held here.
     */
    private var currentStatusForPaymentProceedTask: CheckStatusForPaymentProceedTask? = null
    /**
     * Supplies the project, payment and request ids for the socket listener, and stays set across
     * later checks.
     */
    private var lastSaleResponse: SaleResponse? = null
    private var is3dsShow = false
    private var isWasCascading = false
    @JvmField protected var isBigcFlow = false

    /**
     * Runs on the UI thread when a D3S status reports cascadingWithRedirect before any cascading
     * has happened.
     */
    open fun onCascadeProceed() {

    }

    /**
     * Resets both gating flags and starts polling before it opens the socket. With no stored sale
     * response, or with a null or empty socketURL, only polling runs, as after a clarification
     * sent before any sale.
     */
    fun startCheckSocket(is3dsShow: Boolean, isBigcFlow: Boolean, isWasCascading: Boolean) {
        this.is3dsShow = is3dsShow
        this.isWasCascading = isWasCascading
        this.isBigcFlow = isBigcFlow
        waitingForStatus = true
        forceStopped = false
        startCheckUpdateTask()
        val lastSaleResponse = lastSaleResponse
        val socketURL = socketURL
        if (lastSaleResponse != null && socketURL != null) {
            if (socketURL.isNotEmpty()) {
                startCheckSocket(lastSaleResponse.projectid, lastSaleResponse.paymentid, lastSaleResponse.requestid)
            }
        }
    }

    /**
     * Builds a new OkHttpClient on each call. The listener's success and error callbacks do
     * nothing, so the socket's outcome does not drive the flow in this class.
     */
    private fun startCheckSocket(projectId: Int, paymentId: String, requestId: String) {
        socketURL?.let {
            val socketRequest = Request.Builder().url(it).build()
            val socketListener = EchoWebSocketListener(requestId, projectId, paymentId,
                    object : EchoWebSocketListenerCallbacks {
                        override fun onSuccess() {

                        }

                        override fun onError() {

                        }
                    })

            val client = OkHttpClient()
            client.newWebSocket(socketRequest, socketListener)
        }
    }

    /**
     * Marks the check as stopped so that startCheckUpdateTask returns early, and interrupts any
     * running task.
     */
    fun cancelStatus() {
        forceStopped = true
        currentStatusForPaymentProceedTask?.cancel(true)
    }

    protected fun startCheckUpdateTask() {
        if (forceStopped) {
            return
        }

        // Cancels the previous poll so that two tasks never report status for the same payment.
        if (currentStatusForPaymentProceedTask != null) {
            currentStatusForPaymentProceedTask!!.cancel(true)
        }

        // Throws if sid is null, and passes the three flags stored by startCheckSocket to the
        // task.
        val task = CheckStatusForPaymentProceedTask(sid!!, ApiModule(apiURL),
                is3dsShow, isBigcFlow, isWasCascading, object : CheckStatusTaskCallbacks {
            override fun onPreExecute() {

            }

            override fun onSuccess(response: StatusResponse) {
                // Drops results after the first handled one, and any that arrive after a status
                // error has already been handled.
                if (!waitingForStatus) {
                    return
                }

                inProgress = false
                waitingForStatus = false

                // Maps the group status to an outcome. Statuses not listed still end the wait,
                // since both flags were cleared above.
                when (response.payment.groupStatus) {
                    PaymentEntity.GroupStatus.SUCCESS ->
                        callback!!.paymentResultWithSuccess(response.payment)

                    PaymentEntity.GroupStatus.D3S ->
                        if (response.payment.cascadingWithRedirect && !isWasCascading) {
                            activity.runOnUiThread { onCascadeProceed() }
                        } else {
                            response.payment.acs?.let { handle3ds(it) }
                        }

                    PaymentEntity.GroupStatus.CLARIFICATION ->
                        response.payment.clarificationEntities?.let {
                            callback!!.paymentNeedsClarification(it)
                        }

                    PaymentEntity.GroupStatus.FAIL ->
                        callback!!.paymentFailedWithError("Unknown error", response.payment)

                    PaymentEntity.GroupStatus.DECLINE, PaymentEntity.GroupStatus.TRY_AGAIN ->
                        callback!!.paymentFailedWithError("decline", response.payment)

                    // PROSESSING counts as success only in the BigC flow. Otherwise nothing
                    // happens, and because waitingForStatus is already false, later results for
                    // this check are ignored too.
                    PaymentEntity.GroupStatus.PROSESSING ->
                        if (isBigcFlow) callback!!.paymentResultWithSuccess(response.payment)

                    else -> {
                    }
                }
            }

            override fun showPage(url: String, body: JsonObject, method: Method) {
                activity.runOnUiThread { showUrl(url, body, method) }
            }

            // The array variant passes no body to showUrl, only the URL and the method.
            override fun showPage(url: String, body: JsonArray, method: Method) {
                activity.runOnUiThread { showUrl(url, null, method) }
            }

            // The form is freed and the failure shown, as when the payment request fails.
            override fun onError(e: Exception) {
                inProgress = false
                disableUI(false)
                payButton?.showLoading(false)
                e.localizedMessage?.let { showAlert(it) }
            }

            // Task callbacks may arrive off the main thread, so UI work is posted to the UI
            // thread.
            override fun showLoadingScreen(text: String) {
                activity.runOnUiThread { this@PresenterWithPaymentProcessing.showLoadingScreen(text) }
            }
        })

        currentStatusForPaymentProceedTask = task
        task.execute()
    }

    protected open fun showLoadingScreen(text: String?) {

    }

    protected open fun showUrl(url: String?, body: JsonObject?, method: Method?) {

    }

    /**
     * The 3DS result comes back to the activity under ECMPActivity.ACS_REQUEST_CODE.
     */
    internal fun handle3ds(acs: AcsEntity) {
        val intent = Ecmp3dsActivity.startIntent(
                activity, acs.acsUrl, acs.md, acs.paReq, acs.termUrl)
        activity.startActivityForResult(intent, ECMPActivity.ACS_REQUEST_CODE)
    }

    protected open fun successTask(response: BaseResponse?) {

    }

    protected open fun errorPayTask(errorMessage: String?) {

    }

    private fun showAlert(error: String) {
        // Uses an empty title, with a single OK button that only dismisses the dialog.
        val dialogBuilder = AlertDialog.Builder(activity)
                .setTitle("").setMessage(error)
                .setPositiveButton(android.R.string.ok, null)
        dialogBuilder.show()
    }

    /**
     * Either outcome of the clarification request restarts the status check with the given flags,
     * which all default to false.
     */
    protected fun submitForClarification(
            fields: Array<ECMPAdditionalField>?,
            isBigcFlow: Boolean = false,
            is3dsShow: Boolean = false,
            isWasCascading: Boolean = false) {
        val clarificationTask = ClarificationTask(fields, sid, ApiModule(apiURL), object : ClarificationTaskCallbacks {
            override fun onSuccess() {
                startCheckSocket(is3dsShow, isBigcFlow, isWasCascading)
            }

            override fun onError(e: Exception) {
                startCheckSocket(is3dsShow, isBigcFlow, isWasCascading)
            }
        })
        clarificationTask.execute()
    }

    protected open fun disableUI(disable: Boolean) {

    }

    protected fun payWithAPS(apsEntity: APSBase) {
        val receiptData = paymentInfo!!.receiptData
        // The receipt is attached only when it is present and non-empty.
        if (receiptData != null && receiptData.isNotEmpty()) {
            apsEntity.setReceiptData(paymentInfo!!.receiptData)
        }

        val payTask = APSPayTask(apsEntity, ApiModule(apiURL),
                object : PayTaskCallbacks {
                    override fun onPreExecute() {

                    }

                    override fun onSuccess(response: BaseResponse) {
                        // Only no-redirect APS payments re-enable the form before successTask, and
                        // other APS types leave it disabled.
                        if (apsEntity is NoRedirectAPSBase) {
                            disableUI(false)
                            payButton?.showLoading(false)
                        }
                        successTask(response)
                    }

                    override fun onError(e: Exception) {
                        inProgress = false
                        disableUI(false)
                        payButton?.showLoading(false)
                        if (activity != null) {
                            // When the device is offline, the translated connection message
                            // replaces the exception text.
                            if (!EcmpUtils.isNetworkAvailable(activity.applicationContext)) {
                                errorPayTask(TranslationsManager
                                        .getText(NETWORK_EXCEPTION_MESSAGE, activity))
                                return
                            }
                        }
                        errorPayTask(e.localizedMessage)
                    }
                })
        payTask.execute()
    }

    /**
     * Marks the payment in progress. paymentInfo and callback must be non-null here, or the call
     * throws.
     */
    protected fun pay(cardEntity: CardEntityBase?) {
        inProgress = true

        val recurrentInfo = paymentInfo!!.getECMPRecurrentInfo()

        val customerEntity = CustomerEntity(callback!!.additionalFieldsToSend)

        val payTask = PayTask(cardEntity, recurrentInfo, customerEntity, sid, paymentInfo!!.paymentId,
                paymentInfo!!.receiptData, paymentInfo!!.actionType, ApiModule(apiURL),
                object : PayTaskCallbacks {
                    override fun onPreExecute() {
                        // Clears any earlier cancelStatus, so a new payment can start its status
                        // check.
                        forceStopped = false
                    }

                    override fun onSuccess(response: BaseResponse) {
                        // Responses that are not a SaleResponse are ignored, so no status check
                        // starts and inProgress stays true.
                        if (response is SaleResponse) {
                            lastSaleResponse = response
                            // If cancelStatus was called while the request ran, the stored sale is
                            // kept but no check starts.
                            if (!forceStopped) {
                                // A fresh sale starts checking with all three flags false: no 3DS
                                // shown, no BigC flow and no cascading yet.
                                startCheckSocket(false, false, false)
                            }
                        }
                    }

                    override fun onError(e: Exception) {
                        inProgress = false
                        disableUI(false)
                        payButton?.showLoading(false)
                        if (activity != null) {
                            // Offline failures show the translated connection message instead of
                            // the exception text.
                            if (!EcmpUtils.isNetworkAvailable(activity.applicationContext)) {
                                showAlert(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, activity))
                                return
                            }
                        }
                        e.localizedMessage?.let { showAlert(it) }
                    }
                })

        payTask.execute()
    }

    companion object {
        /**
         * A key for TranslationsManager, not the text that is shown.
         */
        private const val NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error"
    }
}
