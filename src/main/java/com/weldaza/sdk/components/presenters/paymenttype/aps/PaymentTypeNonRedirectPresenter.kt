/*
 * Runs a non-redirect APS payment. presentPaymentUI copies the setup object into the base
 * presenter's state. It then does one of three things: collects additional fields, starts the
 * payment, or, when recovering, resumes the update check with the UI disabled. The payment goes
 * through payWithAPS with an entity built from sid, paymentId, the additional fields and the
 * method. A successful response starts the update check.
 */
package com.weldaza.sdk.components.presenters.paymenttype.aps

import android.app.Activity
import android.app.AlertDialog

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.BaseResponse
import com.weldaza.sdk.entities.aps.APSEntityHelper
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod

class PaymentTypeNonRedirectPresenter : PaymentTypePresenterBase(),
    PaymentTypeNonRedirectPresenterSetup.PaymentTypeNonRedirectPresenterSetupCallbacks {
    /**
     * These are filled from the setup object in presentPaymentUI; proceedWithPayment sends nothing
     * when paymentMethod is null.
     */
    private var type: SDKSupportedPaymentMethod.TypeMethod? = null
    private var paymentMethod: SDKSupportedPaymentMethod? = null
    private var paymentId: String? = null

    companion object{
        private const val NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error"
    }
    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)
        setIsPresenting(false)
        type = setupObject.typeMethod
        callback = setupObject.callbacks
        apiURL = setupObject.apiURL
        socketURL = setupObject.socketURL
        sid = setupObject.sid
        paymentInfo = setupObject.paymentData
        activity = setupObject.activity
        paymentMethod = setupObject.paymentMethod
        paymentId = paymentInfo!!.paymentId
        // isRecovery must be non-null or this throws; true means a payment is already under way.
        inProgress = setupObject.isRecovery!!
        paymentInfo = setupObject.paymentData
        setupAction(activity)
        // isBigcFlow is later passed to submitForClarification.
        if (type == SDKSupportedPaymentMethod.TypeMethod.BIGC) isBigcFlow = true
        if (!inProgress) {
            // The callback decides whether additional fields must be collected before paying.
            when (callback!!.needToShowAdditionalFields()) {
                true -> callback!!.showAdditionalFields()
                false -> proceedWithPayment()
            }
        } else {
            // Recovery skips the payment request and only runs the update check, with input and
            // the pay button disabled.
            startCheckUpdateTask()
            disableUI(true)
            payButton?.setDisable(true)
        }
    }

    override fun setupTranslations(activity: Activity) {
        super.setupTranslations(activity)
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)
    }

    override fun submitClarification(additionalFields: Array<ECMPAdditionalField>) {
        super.submitClarification(additionalFields)
        submitForClarification(additionalFields, isBigcFlow)
    }

    override fun proceedWithPayment() {
        activity?.let {
            // Without a network the user sees a translated error, the callback navigates back, and
            // inProgress stays unchanged.
            if (!EcmpUtils.isNetworkAvailable(it.applicationContext)) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(it).setTitle("")
                builder.setMessage(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, it.applicationContext))
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                callback!!.onBackPressed()
                return // No network connection available
            }
        }
        inProgress = true
        val additionalFields = callback!!.additionalFieldsToSend
        if (paymentMethod != null){
            // A null entity from the helper ends the call without paying.
            val apsBase = APSEntityHelper.getAPSEntity(sid ?: "", paymentId ?: "", additionalFields, paymentMethod!!) ?: return
            payWithAPS(apsBase)
        }
    }

    override fun successTask(response: BaseResponse?) {
        super.successTask(response)
        // After the base class handles the response, the same update check used for recovery
        // starts.
        startCheckUpdateTask()
    }

    override fun errorPayTask(errorMessage: String?) {
        super.errorPayTask(errorMessage)
    }

}
