/*
 * Drives the SDK's payment screens from the state held in ECMPViewModel, handing control from one
 * presenter to the next as the flow moves on. The payment form is shown by building a setup object
 * from the model and passing it to the payment type presenter, after the selection presenter's
 * presenting flag is cleared. After a payment, showResult notifies the host, works out the amount,
 * currency and method name, and then either presents a result screen or reports completion
 * straight to the activity. Extra-field forms go through the additional fields presenter, and
 * their field filtering and back button depend on the payment method type.
 */
package com.weldaza.sdk

import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.PaymentMethodHelper
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.presenters.result.ResultAPSPresenter
import com.weldaza.sdk.components.presenters.result.ResultInfo
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper
import com.weldaza.sdk.entities.status.PaymentEntity

object ECMPActivityShow {

    /**
     * Clears the selection presenter's presenting flag before the payment type presenter receives
     * the setup object.
     */
    @JvmStatic
    fun showCurrentPaymentPresenter(activity: ECMPActivity, model: ECMPViewModel) {
        val selectionTypePresenter = model.selectionTypePresenter
        selectionTypePresenter.setPresenting(false)
        getPaymentTypeSetupObject(activity, model).also {
            model.paymentTypePresenter.presentPaymentUI(it)
        }
    }

    /**
     * Copies the model's session values into a new setup object, using the activity both as the
     * host and as the callback receiver.
     */
    @JvmStatic
    fun getPaymentTypeSetupObject(activity: ECMPActivity, model: ECMPViewModel): PaymentTypePresenterSetupObject {
        val paymentMethod = PaymentMethodHelper.getSDKSupportedPaymentMethod(
                model.paymentMethodType, model.paymentMethods
        )
        // The save card option appears only when the method type is found in the model's list and
        // its isShowSaveCard flag is set; an unknown type gives false.
        val showSavedCards = paymentMethod != null && paymentMethod.paymentMethod.isShowSaveCard
        return PaymentTypePresenterSetupObject().apply {
            this.activity = activity
            paymentEntity = model.paymentEntity
            account = model.selectedAccount
            paymentData = model.paymentData
            apiURL = model.apiUrl
            socketURL = model.socketUrl
            sid = model.sid
            showSaveCardOption = showSavedCards
            logoCardTypes = model.logoCardTypes
            secureLogo = listOf(*model.secureLogo)
            callbacks = activity
            typeMethod = model.paymentMethodType
            isRecovery = model.isRecovery
            this.paymentMethod =
                SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                    model.paymentMethodType,
                    model.paymentMethods
                )
        }
    }

    /**
     * Reports the payment to the host, then decides whether a result screen appears; when none
     * does, the activity's onResultDone receives the result error, which may be null.
     */
    @JvmStatic
    fun showResult(activity: ECMPActivity?, model: ECMPViewModel) {
        // The host callback goes out only when both an activity and a payment entity exist; the
        // rest of the method runs either way.
        activity?.let {
            model.paymentEntity?.let { entity ->
                EcmpUtils.sendCallback(
                    it.applicationContext,
                    ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.value,
                    ECMPPaymentDataMapper.map(entity)
                )
            }
        }
        var isShowResultScreen = true
        // Tokenize, Verify and APS payments never offer a retry; for any other case,
        // tryAgainAvailable keeps whatever value the model already had.
        when {
            model.paymentData.actionType == ECMPPaymentInfo.ActionType.Tokenize ->
                model.run {
                    tryAgainAvailable = false
                    isShowResultScreen = true
                }
            model.paymentData.actionType == ECMPPaymentInfo.ActionType.Verify ->
                model.run {
                    tryAgainAvailable = false
                    isShowResultScreen = true
                }
            SDKSupportedPaymentMethodHelper.isAPS(model.paymentMethodType) ->
                model.run {
                    tryAgainAvailable = false
                    isShowResultScreen = true
                }
        }
        // Recovery flows take the amount and currency from the payment entity instead of from the
        // original request data.
        var amount: Long = model.paymentData.paymentAmount
        var currency: String? = model.paymentData.paymentCurrency
        if (model.isRecovery) {
            currency = model.paymentEntity.currency
            amount = model.paymentEntity.sum
        }
        val sdkSupportedPaymentMethod: SDKSupportedPaymentMethod? =
            SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                model.paymentMethodType,
                model.paymentMethods
            )
        // THAILAND and MALAYSIA show the method's own name; other known methods show the
        // translated title, or an empty string if none comes back; an unknown method leaves the
        // name empty.
        var namePaymentMethod = ""
        when {
            sdkSupportedPaymentMethod != null
                    && (sdkSupportedPaymentMethod.method == SDKSupportedPaymentMethod.TypeMethod.THAILAND
                    || sdkSupportedPaymentMethod.method == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA) ->
                namePaymentMethod = sdkSupportedPaymentMethod.paymentMethod.name
            sdkSupportedPaymentMethod?.paymentMethod != null ->
                namePaymentMethod =
                    sdkSupportedPaymentMethod.getTranslation(TITLE) ?: ""
        }
        val resultInfo = ResultInfo(
            currency, model.resultError, model.accountNumber,
            model.paymentID, namePaymentMethod, amount
        )
        // The display modes set the base visibility; the BigC and retry checks below can only turn
        // it back on. A non-blank error counts as a decline, and a null or blank error counts as
        // success.
        isShowResultScreen = isShowResultScreenOfSettingMode(
            model.paymentData.ecmpScreenDisplayModes,
            resultInfo.error?.isNotBlank() ?: false
        )

        // BigC payment awaiting redirect shows the APS result screen
        if (model.paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.BIGC
            && (resultInfo.error == null)
            && (model.paymentEntity.status == PaymentEntity.Status.AWAITING_REDIRECT_RESULT)
        ) {
            isShowResultScreen = true
            // Swaps the model's result presenter, so the APS screen is the one presented, with the
            // codes filled in by the next call.
            model.resultPresenter = ResultAPSPresenter()
            setupAPSDataForResultScreen(resultInfo, model.paymentEntity)
        }
        // An available retry always forces the result screen, whatever the display modes say.
        if (model.tryAgainAvailable) {
            isShowResultScreen = true
        }
        // check show Screen setting
        if (isShowResultScreen) {
            model.resultPresenter.present(
                activity,
                resultInfo,
                model.tryAgainAvailable,
                model.paymentData.actionType,
                SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                    model.paymentMethodType,
                    model.paymentMethods
                ),
                model.paymentEntity,
                activity
            )
        } else if (activity != null) {
            // With no screen shown, completion is reported directly, and the error is passed along
            // with it.
            activity.onResultDone(resultInfo.error)
        }
    }

    // Returns false when a display mode hides the final page for this outcome
    private fun isShowResultScreenOfSettingMode(modes: List<ECMPScreenDisplayMode>, isDecline:Boolean = false) : Boolean {
        // Matches the first mode that fits the outcome. With [HIDE_SUCCESS_FINAL_PAGE], a success
        // gives false and a decline gives true. An empty list gives true.
        if (modes.firstOrNull {
                when(it) {
                    ECMPScreenDisplayMode.HIDE_SUCCESS_FINAL_PAGE -> !isDecline
                    ECMPScreenDisplayMode.HIDE_DECLINE_FINAL_PAGE -> isDecline
                    else -> false
                } } != null) {
            return false
        }
        return true
    }

    /**
     * Copies the QR code, barcode, barcode number, valid time and user name values from the
     * redirect body into the result info. Does nothing if the entity, its redirect info or the
     * body is null.
     */
    private fun setupAPSDataForResultScreen(
        resultInfo: ResultInfo,
        paymentEntity: PaymentEntity?
    ) {
        if (paymentEntity?.redirectInfoObject == null || paymentEntity.redirectInfoObject!!.bodyObj == null) return
        val body = paymentEntity.redirectInfoObject!!.bodyObj
        // A missing key leaves its value null, which the result screen skips.
        val qrCode = body!!["Otc_Qr_Code"]?.asString
        val barCode = body["Otc_Bar_Code"]?.asString
        val barCodeNumber = body["Otc_Bar_Code_Number"]?.asString
        val validTime = body["valid_time"]?.asString
        val userName = body["user_name"]?.asString
        resultInfo.setQrCode(qrCode)
        resultInfo.setBarCodeLink(barCode)
        resultInfo.setBarCodeNumber(barCodeNumber)
        resultInfo.setValidDate(validTime)
        resultInfo.setCustomerName(userName)
    }

    /**
     * Shows an extra-field form: either the model's clarification fields as given, or the selected
     * method's own fields, filtered and sorted, with a method logo and a back button rule. The
     * activity is asserted non-null with !! on both paths, so a null activity throws.
     */
    @JvmStatic
    fun showAdditionalFieldsPresenter(
        showBackButton: Boolean,
        isClarification: Boolean,
        activity: ECMPActivity?,
        model: ECMPViewModel
    ) {
        val apsLogoResource: Int
        if (isClarification) {
            // Clarification forms pass -1 as the logo resource, the same value used below for
            // credit cards.
            apsLogoResource = -1
            model.additionalFieldsPresenter.present(
                activity!!,
                model.clarificationFields,
                showBackButton,
                isClarification,
                apsLogoResource,
                model.paymentMethodType,
                model.sid,
                model.apiUrl,
                model.paymentData,
                activity
            )
        } else {
            var fields: MutableList<ECMPAdditionalField> =
                ArrayList()
            val isTokenize =
                model.paymentData.actionType == ECMPPaymentInfo.ActionType.Tokenize
            val fieldsPaymentMethod = PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(
                model.paymentMethodType, model.paymentMethods
            )
            // Hidden fields are always dropped. For Tokenize requests, only fields flagged
            // isTokenize remain; otherwise every visible field is kept.
            for (field in fieldsPaymentMethod) {
                if (field.isHidden) continue
                if (isClarification || !isTokenize || field.isTokenize) {
                    fields.add(field)
                }
            }
            // The helper orders the fields according to the payment method type.
            fields = SDKSupportedPaymentMethodHelper.sort(model.paymentMethodType, fields).toMutableList()
            apsLogoResource = if (model.paymentMethodType != TypeMethod.CREDIT_CARD) {
                PaymentMethodHelper.getPaymentMethodOnPaymentLogo(
                    model.paymentMethodType,
                    TranslationsManager.getLanguage(activity)
                )
            } else {
                -1
            }
            var showBackButtonForFields = showBackButton
            var isNeedBackToBankList = false
            var isNeedBackToAlipayDescription = false
            // CREDIT_CARD keeps the caller's showBackButton; every other method type recomputes it
            // here.
            if (model.paymentMethodType != TypeMethod.CREDIT_CARD) {
                if (model.paymentMethodType == TypeMethod.MALAYSIA
                    || model.paymentMethodType == TypeMethod.THAILAND
                ) {
                    // If several entries match the type, the last one with a non-null bank list
                    // sets the flag.
                    for (paymentMethod in model.paymentMethods) {

                        if (paymentMethod.method === model.paymentMethodType) {
                            if (paymentMethod.paymentMethod.banks == null) continue
                            val banks = paymentMethod.paymentMethod.banks!!
                            isNeedBackToBankList = banks.size > 1
                        }
                    }
                }
                if (model.paymentMethodType == TypeMethod.ALIPAY) {
                    isNeedBackToAlipayDescription = true
                }
                // Example: a single THAILAND method with 3 banks gives true through the bank list,
                // and a single ALIPAY method gives true through its flag. A single THAILAND method
                // with 1 bank gives false.
                showBackButtonForFields = model.paymentMethods.size > 1 || isNeedBackToBankList
                        || isNeedBackToAlipayDescription
            }
            // Marks the payment type presenter as no longer presenting before the fields form
            // takes over.
            model.paymentTypePresenter.setIsPresenting(false)
            model.additionalFieldsPresenter.present(
                activity!!,
                fields.toTypedArray(),
                showBackButtonForFields,
                isClarification,
                apsLogoResource,
                model.paymentMethodType,
                model.sid,
                model.apiUrl,
                model.paymentData,
                activity
            )
        }
    }

    /**
     * Translation key used to look up a method's title for the result screen.
     */
    private const val TITLE = "title"
}
