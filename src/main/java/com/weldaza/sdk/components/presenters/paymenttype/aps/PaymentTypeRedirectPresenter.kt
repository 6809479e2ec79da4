/*
 * Runs a redirect-style payment inside a web view. presentPaymentUI copies the setup object into
 * presenter state, installs the layout, themes it, binds the views through
 * PaymentTypeRedirectPresenterSetup and then takes one of three paths: ask for additional fields,
 * start the payment, or resume status polling during recovery. proceedWithPayment builds an APS
 * request and hands it to payWithAPS. Success leads to polling, and failure closes the activity
 * with RESULT_FAILED. Server pages arrive through showUrl, which sends the JSON body either as a
 * POST form or as a GET query.
 */
package com.weldaza.sdk.components.presenters.paymenttype.aps

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.R
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.presenters.PaymentMethodHelper
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.BaseResponse
import com.weldaza.sdk.entities.aps.APSEntityHelper
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.weldaza.sdk.entities.status.Method
import com.google.gson.JsonObject

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Implementing redirect for APS Payment
 */
class PaymentTypeRedirectPresenter :
    PaymentTypePresenterBase(),PaymentTypeRedirectPresenterSetup.PaymentTypeRedirectPresenterSetupCallbacks{

    /**
     * Set in presentPaymentUI before setupTheme runs, because setupTheme dereferences it with !!
     * to pick the title logo; proceedWithPayment sends nothing while it is null.
     */
    private var paymentMethod: SDKSupportedPaymentMethod? = null
    private var typeMethod: SDKSupportedPaymentMethod.TypeMethod? = null
    /**
     * Copied from paymentInfo and passed to getAPSEntity as an empty string when null.
     */
    private var paymentId: String? = null

    /**
     * These three views start as null and are filled by setupOutlets; setAwaitingText tolerates a
     * missing textView, but showLoadingScreen, showUrl and the web view client use !!.
     */
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    var textView: TextView? = null

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)
        this.socketURL = setupObject.socketURL
        this.apiURL = setupObject.apiURL
        this.sid = setupObject.sid
        this.paymentInfo = setupObject.paymentData
        this.callback = setupObject.callbacks
        this.typeMethod = setupObject.typeMethod
        this.activity = setupObject.activity

        this.paymentMethod = setupObject.paymentMethod
        // paymentInfo!! throws if the setup object carries no payment data.
        this.paymentId = paymentInfo!!.paymentId

        this.paymentInfo = setupObject.paymentData

        // Inflate the payment UI elements
        // Use predefined layout
        this.getActivity().setContentView(R.layout.ecmp_payment_method_web)

        // theming UI
        val activity = activity
        // The content view set just above must already be in place, since theming, translations
        // and actions look their views up in it.
        setupTheme(activity)
        // setting up translations
        setupTranslations(activity)
        // setting up actions for UI elements
        setupAction(activity)
        // Configure UI elements
        PaymentTypeRedirectPresenterSetup.setupOutlets(this)

        // setupWebView dereferences webView, so setupOutlets must run first; passing this as
        // callbacks routes page-finished events to onWebViewFinishDownloadingPage.
        PaymentTypeRedirectPresenterSetup.setupWebView(this, this)
        // Manage buttons
        PaymentTypeRedirectPresenterSetup.setupButtons(this, callback)

        val textPreparing = TranslationsManager.getText(
            TITLE_TEXT_PAYMENT_IS_PREPARING,
            activity
        )
        setAwaitingText(textPreparing)

        // Example: isRecovery=false and inProgress=false starts the payment or asks for fields;
        // isRecovery=true and inProgress=false skips this block and resumes polling below;
        // inProgress=true skips both, leaving the preparing text. isRecovery!! throws when it is
        // null.
        if (!inProgress) {
            // Handle optional fields
            if (!setupObject.isRecovery!!) {
                if (callback!!.needToShowAdditionalFields()) {
                    callback!!.showAdditionalFields()
                } else {
                    this.proceedWithPayment()
                }
            }
        }

        if (setupObject.isRecovery!! && !inProgress) {
            inProgress = true
            val textProgress = TranslationsManager.getText(
                TITLE_TEXT_PAYMENT_IN_PROGRESS,
                activity
            )
            setAwaitingText(textProgress)

            startCheckUpdateTask()
        }

        // Unlike setupButtons, which wires R.id.buttonClose, this header button also clears
        // inProgress and calls cancel before notifying the callback.
        val btnClose = activity.findViewById<View>(R.id.buttonCloseNavigation)
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                inProgress = false
                cancel()
                callback!!.onClosePressed()
            }
        })
    }

    /**
     * inProgress is set first, so a later presentPaymentUI call skips both start paths; if
     * getAPSEntity returns null, nothing is sent and inProgress stays true.
     */
    override fun proceedWithPayment() {
        this.inProgress = true

        val additionFields = callback!!.additionalFieldsToSend
        if (paymentMethod != null && paymentMethod != null) {

            val baseAPSRequestEntity = APSEntityHelper.getAPSEntity(
                sid ?: "",
                paymentId ?: "",
                additionFields,
                paymentMethod!!
            )
            if (baseAPSRequestEntity != null) {
                payWithAPS(baseAPSRequestEntity)
            }
        }
    }

    override fun setupTranslations(activity: Activity) {
        super.setupTranslations(activity)
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)
        //themes for header
        val buttonClose = activity.findViewById<ImageView>(R.id.buttonCloseNavigation)
        buttonClose?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
        findViewById<View>(R.id.header)
            ?.setBackgroundColor(ThemeManager.getInstance().theme.navigationBarColor)
        activity.findViewById<ProgressBar>(R.id.progressBar)?.let {
            it.indeterminateDrawable.setColorFilter(
                ThemeManager.getInstance().theme.primaryTintColor, PorterDuff.Mode.SRC_IN
            )
        }


        // The logo depends on the payment method and on the language TranslationsManager reports
        // for the activity.
        val imageTitle = this.getActivity().findViewById<ImageView>(R.id.imageViewTitle)
        if (imageTitle != null) {
            imageTitle.setImageResource(
                PaymentMethodHelper.getPaymentMethodOnPaymentLogo(
                    paymentMethod!!.method,
                    TranslationsManager.getLanguage(activity)
                )
            )
        }
    }

    /**
     * A layout without awaitingMessage leaves textView null, and the text is then silently
     * dropped.
     */
    private fun setAwaitingText(text: String) {
        if (textView != null) {
            textView!!.text = text
        }
    }

    /**
     * After the base class handles the response, status polling begins, the same task recovery
     * uses.
     */
    override fun successTask(response: BaseResponse?) {
        super.successTask(response)
        startCheckUpdateTask()
    }

    /**
     * The message is returned under the extra key DATA_INTENT_EXTRA_ERROR, and the activity closes
     * without calling the base implementation.
     */
    override fun errorPayTask(errorMessage: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra("DATA_INTENT_EXTRA_ERROR", errorMessage)
        activity.setResult(ECMPActivity.RESULT_FAILED, returnIntent)
        activity.finish()
    }

    /**
     * keyMessage is a translation key, not display text; the web view stays hidden until
     * onPageFinished in the setup object shows it again.
     */
    override fun showLoadingScreen(keyMessage: String?) {
        progressBar!!.visibility = View.VISIBLE
        val preparingKey = TranslationsManager.getText(
            keyMessage,
            this.getActivity().applicationContext
        )
        setAwaitingText(preparingKey)
        textView!!.visibility = View.VISIBLE
        webView!!.visibility = View.GONE
    }

    /**
     * Only a non-null body that is not JsonNull goes through loadPage; otherwise the URL is loaded
     * as a plain GET.
     */
    override fun showUrl(url: String?, body: JsonObject?, method: Method?) {
        if (body != null && !body.isJsonNull) {
            loadPage(url, body, method)
        } else {
            webView!!.loadUrl(url)
        }
    }

    /**
     * Intentionally empty: the view switch already happens in the web view client before this is
     * called.
     */
    override fun onWebViewFinishDownloadingPage() {
    }

    /**
     * Builds a form-urlencoded body from the JSON fields
     *
     * @param formData Additional fields as JsonObject
     * @return String which is sent as the body of the POST request
     */
    private fun getDataFormFromJson(formData: JsonObject): String {
        // Each value is its text (a nested value its JSON), then URL-encoded. Example:
        // {"a":"x y","b":1} gives "?Content-Type=application/x-www-form-urlencoded&a=x+y&b=1". If
        // encoding fails, the text "null" is appended.
        val entity = formData.keySet()
        val sb = StringBuilder("?Content-Type=application/x-www-form-urlencoded&")
        for (key in entity) {
            var paramVal: String? = null
            try {
                paramVal =
                    URLEncoder.encode(formData.get(key).let { if (it.isJsonPrimitive) it.asString else it.toString() }, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            sb.append(key).append("=").append(paramVal).append("&")
        }
        if (sb.lastIndexOf("&") == sb.length - 1) {
            sb.deleteCharAt(sb.lastIndexOf("&"))
        }
        return sb.toString()
    }

    /**
     * Builds a query string from the JSON fields
     *
     * @param formData Additional fields as JsonObject
     * @return String which needs to be added to the End of GET destination URL
     */
    private fun getDataForURLFromJson(formData: JsonObject): String {
        // Uses the same per-value encoding as getDataFormFromJson but starts with only "?";
        // {"a":"x y"} gives "?a=x+y", and an empty object gives just "?".
        val entity = formData.keySet()
        val sb = StringBuilder("?")
        for (key in entity) {
            var paramVal: String? = null
            try {
                paramVal =
                    URLEncoder.encode(formData.get(key).let { if (it.isJsonPrimitive) it.asString else it.toString() }, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            sb.append(key).append("=").append(paramVal).append("&")
        }
        // Drops only the single trailing separator left by the loop; a result ending in "?" is
        // kept.
        if (sb.lastIndexOf("&") == sb.length - 1) {
            sb.deleteCharAt(sb.lastIndexOf("&"))
        }
        return sb.toString()
    }

    /**
     * Translation keys passed to TranslationsManager.getText, not display strings.
     */
    companion object {
        private const val TITLE_TEXT_PAYMENT_IS_PREPARING = "title_text_payment_is_preparing"
        private const val TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress"
    }

    /**
     * The base class handles the fields first, then submitForClarification sends them.
     */
    override fun submitClarification(additionalFields: Array<ECMPAdditionalField>) {
        super.submitClarification(additionalFields)
        submitForClarification(additionalFields)
    }

    private fun loadPage(url: String?, bodyFormData: JsonObject, method: Method?) {

        // UNKNOWN is treated exactly like POST; any other method, including null, is loaded as
        // GET. Example: url "pay?x=1" with body {"a":"b"} loads "pay?x=1&a=b".
        if (Method.UNKNOWN == method) {
            webView!!.postUrl(
                url,
                getDataFormFromJson(bodyFormData).toByteArray()
            )
        } else if (Method.POST == method) {
            webView!!.postUrl(
                url,
                getDataFormFromJson(bodyFormData).toByteArray()
            )
        } else {
            // The query starts with "?", or with "&" when url already has one.
            val query = getDataForURLFromJson(bodyFormData)
            val urlData = url + if (url?.contains("?") == true) query.replaceFirst("?", "&") else query
            webView!!.loadUrl(urlData)
        }
    }
}
