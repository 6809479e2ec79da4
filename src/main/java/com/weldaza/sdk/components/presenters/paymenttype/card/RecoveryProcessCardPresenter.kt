/*
 * Shows a waiting screen for a card payment being resumed and, based on the payment's recorded
 * status, either restarts result polling or passes clarification fields to the callback.
 * presentPaymentUI copies the setup object's URLs, sid, payment info and callbacks into base-class
 * state, then inflates the layout and applies theme and translations. It then branches through
 * showPaymentProcess. Every APS, card and 3DS path ends in startCheckingResult. Most interface
 * overrides only delegate to PaymentTypePresenterBase. The inProgress flag, shared with the base
 * class, keeps the flow from starting twice, and the close button clears it before cancelling.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.R
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper
import com.weldaza.sdk.entities.status.PaymentEntity

class RecoveryProcessCardPresenter(
    private val paymentEntity: PaymentEntity?,
) : PaymentTypePresenterBase(),
    PaymentTypePresenterInterface {

    private var progressBar: ProgressBar? = null
    /**
     * Copied from the setup object with a non-null assertion in presentPaymentUI, so a missing
     * value there throws before the layout is shown.
     */
    var showSaveCardOption: Boolean = false

    companion object {
        /**
         * Translation key looked up by setupComponentUI for the awaiting-message text.
         */
        private const val TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress"
    }

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)

        apiURL = setupObject.apiURL
        socketURL = setupObject.socketURL
        sid = setupObject.sid
        showSaveCardOption = setupObject.showSaveCardOption!!
        paymentInfo = setupObject.paymentData
        callback = setupObject.callbacks

        // The layout must be set before the findViewById calls and setupTheme below, which expect
        // its progress bar, header and close button.
        activity.setContentView(R.layout.ecmp_recovery_3ds_layout)

        progressBar = findViewById(R.id.progressBar)
        progressBar?.visibility = View.VISIBLE


        setupTheme(activity)
        setupTranslations(activity)
        setupComponentUI()

        // With no payment entity, only the spinner and close button are shown and no polling
        // starts.
        if (paymentEntity != null) {
            val isRecovery = setupObject.isRecovery!!

            // A repeated presentPaymentUI call while inProgress is already true does not start a
            // second polling flow.
            if (isRecovery && !inProgress) {
                inProgress = true
                showPaymentProcess(paymentEntity.status)
            }
        }

        val backButton = activity.findViewById<View>(R.id.buttonCloseNavigation)

        // inProgress is cleared before cancel, so a later presentPaymentUI call can start the
        // recovery flow again.
        backButton.setOnClickListener {
            inProgress = false
            this.cancel()
            callback!!.onClosePressed()
        }
    }

    private fun setupComponentUI() {
        // Returns without error if the layout has no awaitingMessage view.
        val text = findViewById<TextView>(R.id.awaitingMessage) ?: return

        text.text = TranslationsManager.getText(
            TITLE_TEXT_PAYMENT_IN_PROGRESS,
            activity.applicationContext
        )
    }

    /**
     * Statuses other than these three fall into the empty branch, leaving the spinner up with
     * nothing polling.
     */
    private fun showPaymentProcess(status: PaymentEntity.Status) {
        when (status) {
            PaymentEntity.Status.AWAITING_3DS_RESULT -> web3dsFlow()
            PaymentEntity.Status.PROCESSING -> handleAPSFlow()

            PaymentEntity.Status.AWAITING_CLARIFICATION -> {
                callback!!.paymentNeedsClarification(paymentEntity!!.clarificationEntities)
            }

            else -> {}
        }
    }

    /**
     * Chosen for PROCESSING payments; both the APS and the non-APS branch end in
     * startCheckingResult.
     */
    private fun handleAPSFlow() {
        val paymentMethod =
            SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(paymentEntity!!.method)
        val isAPS = SDKSupportedPaymentMethodHelper.isAPS(paymentMethod)

        if (isAPS) {
            noRedirectAPSFlow()
        } else {
            cardFlow()
        }
    }

    private fun web3dsFlow() {
        // Marks the 3DS view as not shown before polling, the same order onCascadeProceed uses.
        setIs3dsShow(false)
        startCheckingResult()
    }

    private fun cardFlow() {
        startCheckingResult()
    }

    private fun noRedirectAPSFlow() {
        startCheckingResult()
    }

    override fun isPresenting(): Boolean {
        return super<PaymentTypePresenterBase>.isPresenting()
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)

        // MULTIPLY combines the theme color with the spinner drawable's own colors rather than
        // replacing them.
        activity.findViewById<ProgressBar>(R.id.progressBar)?.let {
            val color = ThemeManager.getInstance().theme.primaryTintColor
            it.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        activity.findViewById<ImageView>(R.id.buttonCloseNavigation)
            ?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)

        findViewById<View>(R.id.header)
            ?.setBackgroundColor(ThemeManager.getInstance().theme.navigationBarColor)
    }

    override fun canProceedBackPress(): Boolean {
        return super<PaymentTypePresenterBase>.canProceedBackPress()
    }

    override fun startCheckingResult() {
        super<PaymentTypePresenterBase>.startCheckingResult()
    }

    override fun submitClarification(additionalFields: Array<ECMPAdditionalField>) {
        super<PaymentTypePresenterBase>.submitClarification(additionalFields)
        // The base implementation runs first, then submitForClarification sends the fields.
        submitForClarification(additionalFields)
    }

    override fun onCascadeProceed() {
        setIs3dsShow(false)
        startCheckingResult()
    }

    override fun setupRecognizedFields(pan: String, month: Int, year: Int) {
        super<PaymentTypePresenterBase>.setupRecognizedFields(pan, month, year)
    }

    override fun proceedWithPayment() {
        super<PaymentTypePresenterBase>.proceedWithPayment()
    }

    override fun cancel() {
        super<PaymentTypePresenterBase>.cancel()
    }

    override fun is3dsShow(): Boolean {
        return super<PaymentTypePresenterBase>.is3dsShow()
    }

    override fun setIs3dsShow(isShow: Boolean) {
        super<PaymentTypePresenterBase>.setIs3dsShow(isShow)
    }
}
