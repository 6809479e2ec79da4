/*
 * Drives a Google Pay checkout inside an activity and reports progress to a PaymentView.
 * showPaymentSheet opens the Google Pay sheet, and AutoResolveHelper delivers its outcome to the
 * activity under LOAD_PAYMENT_DATA_REQUEST_CODE. handlePaymentSuccess takes the resulting
 * PaymentData, extracts the card token, remembers the sid and asks the provider to run the sale.
 * The callbacks wired in init continue the flow: a successful payment starts a status check for
 * that sid, and each error or final status stops the loading state and goes to the view.
 * stopNetwork and resumeNetwork pause and restart the provider's work.
 */
package com.weldaza.sdk.service

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.weldaza.sdk.ECMPRecurrentInfo
import com.weldaza.sdk.R
import com.weldaza.sdk.components.ThemeManager
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.Wallet.WalletOptions
import com.google.android.gms.wallet.WalletConstants
import java.util.Locale
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
class GPPaymentService(
    val activity: Activity,
    val view: PaymentView,
    private val env: ENVIRONMENT,
    val paymentMethods: Int,
    val provider: GooglePayProvider
) {
    private val themeWallet = WalletConstants.THEME_LIGHT
    private val darkLogo = R.drawable.googlepay_button_content_dark
    private val lightLogo = R.drawable.googlepay_button_content_light

    internal var sid: String? = null
    internal var merchantId: String? = null
        private set
    private lateinit var payButton: FrameLayout

    companion object {
        /**
         * Request code under which AutoResolveHelper returns the payment sheet result to the
         * activity.
         */
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }

    /**
     * Google pay environment
     */
    enum class ENVIRONMENT {
        PROD,
        TEST;

        internal fun mapToWalletType(): Int {
            return when (this) {
                PROD -> WalletConstants.ENVIRONMENT_PRODUCTION
                TEST -> WalletConstants.ENVIRONMENT_TEST
            }
        }

        companion object {
            @JvmStatic
            fun getFromString(code: String) = when (code) {
                "test" -> {
                    TEST
                }
                "prod" -> {
                    PROD
                }
                else -> {
                    PROD
                }
            }
        }
    }

    init {
        // The status check can only start once handlePaymentSuccess has stored a sid. With no sid,
        // a successful payment produces no further view callback.
        provider.onSuccessPayment = {
            if (sid != null) {
                provider.startCheckStatus(sid!!)
            }
        }

        provider.onErrorPayment = {
            view.onStopLoading()
            view.onError(it)
        }

        provider.onErrorStatusResponse = {
            view.onStopLoading()
            view.onError(it)
        }

        provider.onSuccessStatusResponse = {
            view.onStopLoading()
            view.onSuccess(it)
        }
    }

    fun stopNetwork() {
        provider.stopNetwork()
    }

    fun resumeNetwork() {
        // Does nothing until handlePaymentSuccess has stored a sid.
        sid?.let { provider.resumeNetwork(it) }
    }

    fun showPaymentSheet(paymentDataRequest: PaymentDataRequest) {
        // A new PaymentsClient is built on each call, using this service's environment and light
        // theme.
        val paymentsClient = createGoogleApiClientForPay(activity)
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(paymentDataRequest),
            activity, LOAD_PAYMENT_DATA_REQUEST_CODE
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    fun configurePayButton(isDarkMode: Boolean, tap: (() -> Unit)? = null) {
        val res = activity.resources
        // Looked up here so the button matches the current content view.
        payButton = activity.findViewById(R.id.ecmp_button_google_pay)
        payButton.visibility = View.VISIBLE
        // Taps are handled on the inner tap view, not the outer frame. With no tap lambda, a click
        // does nothing.
        val tapView = payButton.findViewById<RelativeLayout>(R.id.ecmp_tap_view)
        tapView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tap?.invoke()
            }
        })

        // The shadow or no-shadow drawable follows the global theme. It is then tinted to suit the
        // mode.
        val background =
            res.getDrawable(if (ThemeManager.getInstance().theme.showShadow) R.drawable.ecmp_shadow else R.drawable.ecmp_no_shadow)
        val backgroundView = payButton.findViewById<ImageView>(R.id.ecmp_googlePay_imageViewBackground)
        val imageView = payButton.findViewById<ImageView>(R.id.ecmp_googlePay_text)
        // Dark mode pairs the dark logo with a white-multiplied background, and light mode pairs
        // the light logo with a black-multiplied one.
        if (isDarkMode) {
            imageView.setImageResource(darkLogo)
            background?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        } else {
            imageView.setImageResource(lightLogo)
            background?.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
        }
        backgroundView.background = background
    }

    fun handlePaymentSuccess(
        paymentData: PaymentData,
        merchantId: String,
        sid: String,
        mode: String,
        recurringInfo: ECMPRecurrentInfo? = null
    ) {
        try {
            // If toJson returns null, the method returns without a sale or a loading state.
            val paymentInformation = paymentData.toJson() ?: return
            // Expects the path paymentMethodData.tokenizationData.token. If any key is missing, a
            // JSONException is thrown and only logged, so no sale is started and the view is not
            // told.
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")
            val token = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token")

            // Stored before the sale so that onSuccessPayment and resumeNetwork can use this sid.
            this.sid = sid

            provider.sale(GPRequest(
                mode,
                merchantId,
                sid,
                token,
                env.name.lowercase(Locale.getDefault()),
                recurringInfo
            ))

            // Loading starts after the sale call. It is ended by onStopLoading in the error or
            // status callbacks wired in init.
            view.onStartLoading()
        } catch (error: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $error")
        }
    }

    fun createGoogleApiClientForPay(context: Context): PaymentsClient {

        return Wallet.getPaymentsClient(
            context,
            WalletOptions.Builder()
                .setEnvironment(this.env.mapToWalletType())
                .setTheme(themeWallet)
                .build()
        )
    }
}
