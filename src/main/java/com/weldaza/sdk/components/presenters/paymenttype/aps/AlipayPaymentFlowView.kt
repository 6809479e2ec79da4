/*
 * Shows the Alipay payment screen on an ECMPActivity, fills it with themed and translated content,
 * and reports the choice through PaymentTypeSelectorCallbacks. present() inflates the layout
 * first. It then finds the views and applies margins, theme, click handlers and text, in that
 * order, because each later step reads the view fields that the lookup fills. isPresented is set
 * by present() and cleared when the pay button is pressed. A configuration change runs present()
 * again with the new Configuration, which rebuilds the screen and sets the pay button margins for
 * the orientation.
 */
package com.weldaza.sdk.components.presenters.paymenttype.aps

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.R
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks
import com.weldaza.sdk.components.presenters.ECPBasePresenter
import com.weldaza.sdk.components.presenters.PaymentMethodHelper
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod

/**
 * isForceOpen controls both the left button's icon and its action: true shows a close icon that
 * calls onClosePressed, and false shows a back arrow that calls onBackPressed.
 */
class AlipayPaymentFlowView(
    val paymentMethod: SDKSupportedPaymentMethod,
    val paymentInfo: ECMPPaymentInfo,
    val callback: PaymentTypeSelectorCallbacks,
    val isForceOpen: Boolean = false,
    ecmpActivity: ECMPActivity
) : ECPBasePresenter() {

    private var leftButton: Button? = null
    private var title: TextView? = null
    private var paymentIdInfo: TextView? = null
    private var paymentDescription: TextView? = null
    private var paymentDescriptionContainer: View? = null
    private var payButton: Button? = null
    private var apsLogo: ImageView? = null
    var isPresented = false


    init {
        this.activity = ecmpActivity
    }

    companion object {
        const val PAYMENT_INSTRUCTION = "payment_instruction"
        const val TITLE = "title"
        /**
         * A null or omitted isForceOpen becomes true here, while the constructor's own default is
         * false, so instances made through getInstance open in close-button mode unless false is
         * passed.
         */
        fun getInstance(
            paymentMethod: SDKSupportedPaymentMethod,
            paymentInfo: ECMPPaymentInfo,
            callback: PaymentTypeSelectorCallbacks,
            ecmpActivity: ECMPActivity,
            isForceOpen: Boolean? = true
        ) = AlipayPaymentFlowView(paymentMethod, paymentInfo, callback, isForceOpen ?: true, ecmpActivity)
    }

    /**
     * Converts dp to pixels using the system display metrics rather than the activity's; for
     * example, 50dp at a density of 2.0 gives 100px.
     */
    fun getPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )
    }

    fun present(newConfig: Configuration? = null) {
        // The layout must be inflated first because setupOutlets and settingButtonPayMargin look
        // up their views in it; calling present again replaces every view, so handlers and texts
        // are applied again.
        activity.setContentView(R.layout.ecmp_alipay_payment)
        isPresented = true
        setupMaximumWidth(activity)
        setupOutlets(activity)
        settingButtonPayMargin(newConfig)
        setupTheme(activity)
        setupAction(activity)
        setupContent()
    }

    /**
     * Runs only when a Configuration is passed, so the first present() keeps the layout's own
     * margins. Both orientations use 32dp left, 36dp right and 16dp top; only the bottom differs,
     * with 10dp in landscape and 50dp in portrait.
     */
    private fun settingButtonPayMargin(newConfig: Configuration? = null) {
        if (newConfig != null) {
            val payButton: Button? = activity?.findViewById(R.id.alipay_buttonPay)
            payButton?.apply {
                // post delays the change until the view's message queue runs, after the newly
                // inflated layout is attached.
                payButton.post {
                    val left: Float
                    val right: Float
                    val top: Float
                    val bottom: Float
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        left = getPx(32F)
                        right = getPx(36F)
                        top = getPx(16F)
                        bottom = getPx(10F)

                    } else {
                        left = getPx(32F)
                        right = getPx(36F)
                        top = getPx(16F)
                        bottom = getPx(50F)

                    }

                    // These params replace any set in the layout XML, so the pay button fills its
                    // parent in both directions, less these margins.
                    val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    params.setMargins(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                    payButton.layoutParams = params
                }
            }
        }

    }

    /**
     * Each lookup gives null if the activity is null or the id is absent, and later steps skip
     * null views through safe calls.
     */
    private fun setupOutlets(activity: Activity?) {
        leftButton = activity?.findViewById(R.id.leftButton)
        title = activity?.findViewById(R.id.textViewHeading)
        paymentIdInfo = activity?.findViewById(R.id.paymentIdInfo)
        paymentDescription = activity?.findViewById(R.id.paymentDescription)
        paymentDescriptionContainer = activity?.findViewById(R.id.paymentDescriptionContainer)
        payButton = activity?.findViewById(R.id.alipay_buttonPay)
        apsLogo = activity?.findViewById(R.id.apsLogo)
    }

    override fun setupTheme(activity: Activity?) {
        super.setupTheme(activity)
        paymentIdInfo?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
        setupDescriptionTheme(activity)
        setupLeftButton(activity)
        (payButton?.background as GradientDrawable).setColor(ThemeManager.getInstance().theme.primaryTintColor)
        payButton?.setTextColor(ThemeManager.getInstance().theme.actionButtonTextColor)

        val BUTTON_PAY = "button_pay"
        // The label is the translated button_pay text, then two spaces, the formatted amount, one
        // space and the currency code.
        payButton?.setText( TranslationsManager.getText(BUTTON_PAY, this.activity) + "  " + EcmpUtils.getFormattedAmount(paymentInfo.paymentAmount) + " " + paymentInfo.paymentCurrency)
    }

    private fun setupLeftButton(activity: Activity?) {
        val leftButtonBackground = if (!isForceOpen) {
            activity?.resources?.getDrawable(R.drawable.ecmp_back_arrow_button)
        } else {
            activity?.resources?.getDrawable(R.drawable.ecmp_close_button_result_screen)
        }
        leftButton?.background = leftButtonBackground
        // SRC_IN recolours the icon's shape with the theme's menu text colour.
        leftButton?.background
            ?.setColorFilter(ThemeManager.getInstance().theme.menuTextColor, PorterDuff.Mode.SRC_IN)
    }

    override fun setupAction(activity: Activity?) {
        super.setupAction(activity)
        // If the activity is not an ECMPActivity, tapping in close mode does nothing.
        leftButton?.setOnClickListener {
            if (!isForceOpen) {
                activity?.onBackPressed()
            } else {
                (activity as? ECMPActivity)?.onClosePressed()
            }
        }
        payButton?.setOnClickListener {
            onClickPayButton()
        }
    }

    private fun setupDescriptionTheme(activity: Activity?) {
        val containerBG = activity?.resources
            ?.getDrawable(if (ThemeManager.getInstance().theme.showShadow) R.drawable.ecmp_shadow else R.drawable.ecmp_no_shadow)

        // MULTIPLY tints the shadow or plain background with the field background colour instead
        // of replacing it.
        containerBG?.setColorFilter(ThemeManager.getInstance().theme.fieldBackgroundColor, PorterDuff.Mode.MULTIPLY)

        paymentDescriptionContainer?.background = containerBG
        paymentDescription?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
    }

    private fun setupContent() {
        // The instruction and title come from per-method translations keyed by
        // paymentMethod.method, so each APS method can show its own wording.
        paymentDescription?.setText(
            TranslationsManager.getTextAPS(
                paymentMethod.method,
                PAYMENT_INSTRUCTION,
                activity.applicationContext
            )
        )


        title?.setText(TranslationsManager.getTextAPS(paymentMethod.method, TITLE, activity.applicationContext))
        paymentIdInfo?.text = "Payment No: ${paymentInfo.paymentId}"

        // The logo is chosen by both the method and paymentInfo.languageCode.
        apsLogo?.setImageResource(
            PaymentMethodHelper.getPaymentMethodOnSelectionLogo(
                paymentMethod.method,
                paymentInfo.languageCode
            )
        )
    }

    private fun onClickPayButton() {
        // Reports ALIPAY as the chosen type whatever paymentMethod holds, and clears isPresented
        // before the callback runs.
        isPresented = false
        callback.paymentTypeSelected(SDKSupportedPaymentMethod.TypeMethod.ALIPAY)
    }

    /**
     * Passing the configuration makes present() also reset the pay button margins for the new
     * orientation.
     */
    fun onConfigurationChange(newConfig: Configuration) {
        present(newConfig)
    }

}
