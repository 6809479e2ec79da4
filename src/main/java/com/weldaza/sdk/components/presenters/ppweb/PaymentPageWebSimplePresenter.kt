/*
 * Drives a web payment page screen: it loads the payment method's page URL, turns page events into
 * a payment-result broadcast and view updates, and decides how the screen closes. onEventPP stores
 * each event in currentTypeEvent, and closeEvent later maps it to an activity result code, so the
 * last page event decides the close result. isCanBack asks the server for the payment status
 * through a CheckStatusTask with its own callback. An error code of 501 allows leaving, and any
 * other outcome shows a choice alert. The class's own onSuccess and onError handle the same check
 * but also set the view's back flag.
 */
package com.weldaza.sdk.components.presenters.ppweb

import android.content.Context
import android.os.AsyncTask
import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.ECMPCallbackType
import com.weldaza.sdk.ECMPPayment
import com.weldaza.sdk.ECMPPaymentData
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.resolverkt.EcmpApiException
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.ppweb.PaymentPageWebSimpleView.TypeEvent
import com.weldaza.sdk.components.tasks.CheckStatusSimpleCallback
import com.weldaza.sdk.components.tasks.CheckStatusTask
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.weldaza.sdk.entities.status.PaymentEntity
import com.weldaza.sdk.entities.status.StatusResponse

class PaymentPageWebSimplePresenter(
    var view: PaymentPageWebView?,
    val apiUrl: String,
    var sid: String,
    var paymentMethod: SDKSupportedPaymentMethod,
    val isForceOpen: Boolean,
    val paymentData: ECMPPaymentInfo,
    val context: Context?
) : PaymentPageWebPresenter, CheckStatusSimpleCallback {

    /**
     * Replaced on each isCanBack call and cancelled by the close button.
     */
    private var statusTask: CheckStatusTask? = null
    private var currentTypeEvent: TypeEvent? = null

    override fun onCreated() {
        // Force-open screens disable going back instead of showing the back button.
        if (!isForceOpen) {
            view?.showButtonBack()
        } else {
            view?.setCanBack(false)
        }

        view?.showProgress()
        // With no paymentUrl nothing loads and the progress indicator stays visible.
        paymentMethod.paymentMethod.paymentUrl?.let {
            view?.loadPage(it)
        }
    }

    override fun onBackPressed() {
        closeEvent(false)
    }

    override fun onClosePressed() {
        statusTask?.cancel(true)
        closeEvent(true)
    }

    override fun onPressedOkayAlertChoice() {
        closeEvent(true)
    }

    override fun onPressedOkayAlertError() {
        closeEvent(true)
    }

    override fun onFinishedLoadPage() {
        view?.showProgress(false)
    }

    override fun isCanBack(completion: (Boolean) -> Unit) {
        // While a check is running the call returns without invoking completion, so that request
        // never gets an answer.
        if (statusTask != null && statusTask?.status == AsyncTask.Status.RUNNING) {
            return
        }

        view?.progressWithDisable(true)
        statusTask?.cancel(true)

        statusTask = CheckStatusTask(
            sid,
            ApiModule.getApi(apiUrl),
            object : CheckStatusSimpleCallback {
                // Any successful status response refuses leaving and asks the user through the
                // choice alert.
                override fun onSuccess(response: StatusResponse?) {
                    completion.invoke(false)

                    view?.progressWithDisable(false)
                    view?.showAlertChoice()
                }

                override fun onError(e: EcmpApiException?) {
                    // An error with code "501" gives true, so completion(true) runs and no alert
                    // is shown; code "500" or a null exception gives false and shows the alert.
                    val isCanBack = isCanBack(e)
                    completion.invoke(isCanBack)

                    view?.progressWithDisable(false)
                    if (!isCanBack) {
                        view?.showAlertChoice()
                    }
                }
            }
        )
        statusTask?.execute()
    }

    override fun onEventPP(typeEvent: String) {
        currentTypeEvent = getEvent(typeEvent)
        when (currentTypeEvent) {
            TypeEvent.START_PAY -> {
                view?.showButtonBack(false)
            }

            TypeEvent.SUCCESS -> {
                sendCallback(PaymentEntity.Status.SUCCESS.name)
                view?.onSuccess()
            }

            TypeEvent.DECLINE -> {
                sendCallback(PaymentEntity.Status.DECLINE.name)
                view?.onDecline()
            }

            TypeEvent.ERROR -> {
                // ERROR events send an empty status string instead of an enum name.
                sendCallback("")
                view?.onError()
            }

            else -> {}
        }
    }

    override fun onSuccess(response: StatusResponse?) {
        // A successful check disables back and shows the choice alert.
        view?.progressWithDisable(false)
        view?.showAlertChoice()
        view?.setCanBack(false)
    }

    override fun onError(e: EcmpApiException?) {
        view?.progressWithDisable(false)
        // On 501 the view re-enables back and the screen closes as a non-button close.
        if (isCanBack(e)) {
            view?.setCanBack(true)
            closeEvent(false)
            return
        }

        view?.showError()
    }


    private fun sendCallback(status: String) {
        // The payment is built with two empty string fields and the amount converted to text with
        // toString.
        val payment = ECMPPayment(
            status,
            "",
            paymentData.paymentId,
            "",
            paymentMethod.paymentMethod.name,
            paymentData.paymentAmount.toString(),
            paymentData.paymentCurrency
        )

        // Without a context no broadcast is sent, but the view is still updated by the caller.
        context?.let {
            EcmpUtils.sendCallback(
                it,
                ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.value,
                ECMPPaymentData(payment)
            )
        }
    }

    private fun isCanBack(e: EcmpApiException?): Boolean {
        // The code string is parsed as an Int; a missing or non-numeric code gives null, which is
        // not 501, so the result is false.
        return e?.error?.code?.toIntOrNull() == 501
    }

    private fun getEvent(name: String) =
        TypeEvent.values().first { it.event == name }

    private fun getCodeClose(event: TypeEvent) = when (event) {
        TypeEvent.SUCCESS -> ECMPActivity.RESULT_SUCCESS
        TypeEvent.DECLINE -> ECMPActivity.RESULT_DECLINE
        TypeEvent.ERROR -> ECMPActivity.RESULT_FAILED
        else -> ECMPActivity.RESULT_CANCELLED
    }

    private fun closeEvent(isButtonClose: Boolean) {
        // With no event yet, UNKNOWN maps to RESULT_CANCELLED; after a DECLINE event, a back press
        // closes with RESULT_DECLINE.
        val codeClose = getCodeClose(currentTypeEvent ?: TypeEvent.UNKNOWN)
        view?.closeScreen(isButtonClose, codeClose)
    }
}
