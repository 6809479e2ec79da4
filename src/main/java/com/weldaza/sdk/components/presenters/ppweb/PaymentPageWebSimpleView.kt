/*
 * Runs the web payment screen: present() sets the layout, binds the views, applies the theme,
 * configures the WebView, wires the nav buttons and then calls the presenter's onCreated. The
 * presenter then drives the screen through loadPage, the progress modes and the dialogs, and
 * button presses and page events flow back to it. loadPage records the origin of the requested
 * URL, and onPageStarted records the origin of each page as it loads. A JavaScript bridge named
 * "Android" forwards page events to the presenter only when those two origins match. setPresenter
 * must run before present, or onCreated and every forwarded action are dropped.
 */
package com.weldaza.sdk.components.presenters.ppweb

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.graphics.PorterDuff
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.R
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.tranlsation.TranslationsManager

/**
 * ## PaymentPageWebSimpleView Object-Class
 */
class PaymentPageWebSimpleView(
	val activity: ECMPActivity
) : PaymentPageWebView {

	/**
	 * These are translation keys resolved through TranslationsManager.getText, not display text.
	 */
	companion object {
		private const val TITLE_TEXT_PAYMENT_IS_PREPARING = "title_text_payment_is_preparing"
		private const val ALERT_MESSAGE_PAYMENT_PROCEED = "alert_message_payment_being_processed"
		private const val BUTTON_CLOSE_TITLE = "button_close"
		private const val BUTTON_CANCEL_TITLE = "button_cancel"
	}

	//Private
	private var paymentPageWeb: WebView? = null
	private var header: RelativeLayout? = null
	private var buttonNavClose: ImageView? = null
	private var buttonNavBack: ImageView? = null
	private var progressBar: ProgressBar? = null
	private var awaitingMessage: TextView? = null
	private var disableView: View? = null
	private var callback: PaymentTypePresenterCallbacks? = null
	/**
	 * onBack checks this flag before it asks the presenter; setCanBack changes it.
	 */
	private var isCanBack = true

	private var presenter: PaymentPageWebPresenter? = null
	private var isPresent: Boolean = false

	@Volatile
	private var pageOrigin: String? = null

	/**
	 * onPageStarted writes this field and the bridge thread reads it when comparing against
	 * pageOrigin.
	 */
	@Volatile
	private var currentOrigin: String? = null

	/**
	 * setContentView must come before setupOutlets, because findViewById needs the inflated
	 * layout; the later setup steps act on the bound fields and silently do nothing while those
	 * fields are null.
	 */
	override fun present(setupObject: PaymentTypePresenterSetupObject) {
		activity.setContentView(R.layout.ecmp_paymentpage_web_layout)
		callback = setupObject.callbacks
		setupOutlets()
		setupTheme()
		setupWebview()
		setupAction()
		this.isPresent = true
		awaitingMessage?.text =
			TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, activity)
		// The dimming overlay stays hidden until progressWithDisable(true) shows it at 40% opacity
		// over the page.
		disableView?.visibility = View.GONE
		disableView?.alpha = 0.4f
		presenter?.onCreated()
	}

	/**
	 * Swaps the page for the spinner and the waiting message, or shows the page again.
	 */
	override fun showProgress(show: Boolean) {
		if (show) {
			paymentPageWeb?.visibility = View.GONE
			progressBar?.visibility = View.VISIBLE
			awaitingMessage?.visibility = View.VISIBLE
		} else {
			paymentPageWeb?.visibility = View.VISIBLE
			progressBar?.visibility = View.GONE
			awaitingMessage?.visibility = View.GONE
		}
	}

	override fun loadPage(url: String) {
		// The origin is recorded before loading, so events from this page can be compared against
		// it.
		pageOrigin = originOf(url)
		paymentPageWeb?.loadUrl(url)
	}

	private fun originOf(url: String?): String? {
		if (url == null) return null
		val uri = Uri.parse(url)
		val scheme = uri.scheme?.lowercase() ?: return null
		val host = uri.host?.lowercase() ?: return null
		return "$scheme://$host:${uri.port}"
	}

	/**
	 * When inProgress is true, the callback must be a PaymentResultCallbacks to receive onFinish
	 * with the code and an empty message; otherwise nothing is sent. When it is false,
	 * onBackPressed is sent instead.
	 */
	override fun closeScreen(inProgress: Boolean, code: Int) {
		if (inProgress) {
			val callback = (callback as? PaymentResultCallbacks)
			callback?.onFinish(code, "")
		} else {
			callback?.onBackPressed()
		}
	}

	override fun showError() {
		val context = activity.applicationContext
		val alertDialog = AlertDialog.Builder(activity).create()
		alertDialog.setTitle(TranslationsManager.getText("Error", context))
		alertDialog.setMessage(TranslationsManager.getText("Close page?", context))
		alertDialog.setButton(
			AlertDialog.BUTTON_POSITIVE,
			activity.getString(android.R.string.ok)
		) { _, _ ->
			presenter?.onPressedOkayAlertError()
		}
		alertDialog.setButton(
			AlertDialog.BUTTON_NEGATIVE,
			activity.getString(android.R.string.cancel)
		) { _, _ ->

		}
		// The buttons are coloured in the show listener because AlertDialog creates them only when
		// the dialog is shown.
		alertDialog.setOnShowListener {
			val buttonColor = ThemeManager.getInstance().theme.primaryTintColor
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor)
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor)
		}
		alertDialog.show()
	}

	/**
	 * Confirms closing while a payment is being processed: Cancel only dismisses, and Close calls
	 * the presenter's onPressedOkayAlertChoice.
	 */
	override fun showAlertChoice() {
		val context = activity.applicationContext
		val alertDialog = AlertDialog.Builder(activity).create()

		alertDialog.setMessage(TranslationsManager.getText(ALERT_MESSAGE_PAYMENT_PROCEED, context))

		alertDialog.setButton(
			AlertDialog.BUTTON_NEGATIVE,
			TranslationsManager.getText(BUTTON_CANCEL_TITLE, context)
		){ _, _ -> }

		alertDialog.setButton(
			AlertDialog.BUTTON_POSITIVE,
			TranslationsManager.getText(BUTTON_CLOSE_TITLE, context)
		){ _, _ ->
			presenter?.onPressedOkayAlertChoice()
		}

		alertDialog.setOnShowListener {
			val buttonColor = ThemeManager.getInstance().theme.primaryTintColor
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor)
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor)
		}

		alertDialog.show()
	}

	/**
	 * Unlike showProgress, this keeps the page visible but disables it under the dimmed overlay
	 * and the spinner.
	 */
	override fun progressWithDisable(isShow: Boolean) {
		if (isShow) {
			paymentPageWeb?.isEnabled = false
			progressBar?.visibility = View.VISIBLE
			disableView?.visibility = View.VISIBLE
		} else {
			paymentPageWeb?.isEnabled = true
			progressBar?.visibility = View.GONE
			disableView?.visibility = View.GONE
		}
	}

	override fun setCanBack(isCanBack: Boolean) {
		this.isCanBack = isCanBack
	}

	/**
	 * When the local flag forbids going back, completion gets false at once; otherwise the
	 * presenter decides. If no presenter is set, completion is never called.
	 */
	override fun onBack(completion: (Boolean) -> Unit) {
		if (!isCanBack) {
			completion(false)
			return
		}

		presenter?.isCanBack {
			completion(it)
		}
	}

	override fun onSuccess() {

	}

	override fun onDecline() {

	}

	override fun onError() {

	}

	override fun showButtonBack(show: Boolean) {
		buttonNavBack?.visibility = if (show) View.VISIBLE else View.GONE
	}

	override fun isPresent(): Boolean = isPresent

	override fun setIsPresent(isPresent: Boolean) {
		this.isPresent = isPresent
	}

	override fun setPresenter(presenter: PaymentPageWebPresenter) {
		this.presenter = presenter
	}

	override fun getPresenter(): PaymentPageWebPresenter? = presenter

	/**
	 * Every colour comes from the ThemeManager singleton; SRC_IN tints only the spinner's drawn
	 * pixels.
	 */
	private fun setupTheme() {
		paymentPageWeb?.setBackgroundColor(ThemeManager.getInstance().theme.backgroundRedirectViewColor)
		header?.setBackgroundColor(ThemeManager.getInstance().theme.navigationBarColor)
		buttonNavClose?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
		buttonNavBack?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
		val color = ThemeManager.getInstance().theme.primaryTintColor
		progressBar?.indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
		awaitingMessage?.setTextColor(ThemeManager.getInstance().theme.textPreloaderRedirectViewColor)
		disableView?.setBackgroundColor(ThemeManager.getInstance().theme.disableBackgroundColor)
	}

	private fun setupAction() {

		buttonNavBack?.setOnClickListener {
			presenter?.onBackPressed()
		}

		buttonNavClose?.setOnClickListener {
			presenter?.onClosePressed()
		}
	}

	private fun setupOutlets() {
		paymentPageWeb = activity.findViewById(R.id.ecmp_wv_paymentpage)
		header = activity.findViewById(R.id.ecmp_header)
		buttonNavClose = activity.findViewById(R.id.ecmp_button_nav_close)
		buttonNavBack = activity.findViewById(R.id.ecmp_button_nav_back)
		progressBar = activity.findViewById(R.id.ecmp_progress_bar)
		awaitingMessage = activity.findViewById(R.id.ecmp_awaiting_message)
		disableView = activity.findViewById(R.id.ecmp_background_disable)
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun setupWebview() {
		// JavaScript must be enabled and the "Android" interface added before any page loads, so
		// the injected listeners can reach onEvent.
		paymentPageWeb?.settings?.javaScriptEnabled = true
		paymentPageWeb?.let {
			bind(it)
		}
		paymentPageWeb?.settings?.domStorageEnabled = true
		// Each navigation is reloaded in this same WebView and returns true. Each load therefore
		// passes through onPageStarted, which updates currentOrigin.
		paymentPageWeb?.webViewClient = object : WebViewClient() {

			// For API >= 21
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			override fun shouldOverrideUrlLoading(
				view: WebView,
				request: WebResourceRequest
			): Boolean {
				view.loadUrl(request.url.toString())
				return true
			}

			// For API < 21
			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				view.loadUrl(url)
				return true
			}

			override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
				currentOrigin = originOf(url)
				super.onPageStarted(view, url, favicon)
			}

			// The listeners are injected again after every finished page. Below API 19,
			// evaluateJavascript is unavailable, so no events are forwarded.
			override fun onPageFinished(view: WebView, url: String) {
				presenter?.onFinishedLoadPage()
				// inject the listeners that forward page events to the Android interface
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					paymentPageWeb?.evaluateJavascript(getScript(), null)
				}
			}
		}
	}

	private fun bind(webView: WebView) {
		webView.addJavascriptInterface(object {
			@JavascriptInterface
			fun onEvent(typeEvent: String) {
				val origin = currentOrigin
				if (origin == null || origin != pageOrigin) return
				// The bridge calls in on its own thread; the presenter works on the UI thread.
				webView.post { presenter?.onEventPP(typeEvent) }
			}
		}, "Android")
	}

	/**
	 * Builds one addEventListener statement per TypeEvent constant, concatenated in declaration
	 * order.
	 */
	private fun getScript(): String {
		var jsScript = ""
		TypeEvent.values().forEach{
			jsScript += getEventListenerForJS(it)
		}

		return jsScript
	}

	private fun getEventListenerForJS(type: TypeEvent): String {

		// For START_PAY this yields
		// document.addEventListener('epframe.processor.submit_form_start', () => {
		// Android.onEvent('epframe.processor.submit_form_start') } );, so the presenter receives
		// the raw event name.
		return "document.addEventListener('${type.event}', () => { Android.onEvent('${type.event}') } );"
	}

	/**
	 * These are the document event names the injected script listens for.
	 */
	enum class TypeEvent(var event: String) {
		START_PAY("epframe.processor.submit_form_start"),
		SUCCESS("epframe.flow.complete_success"),
		DECLINE("epframe.flow.complete_decline"),
		ERROR("epframe.flow.complete_error"),
		UNKNOWN("")
	}
}
