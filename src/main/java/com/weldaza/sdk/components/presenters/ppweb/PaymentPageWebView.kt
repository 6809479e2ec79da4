/*
 * Defines the calls a presenter uses to drive the web payment screen. The defaults let
 * showProgress(), showButtonBack() and closeScreen() be called with no arguments; closeScreen()
 * then takes the back-pressed path with ECMPActivity.RESULT_CANCELLED.
 */
package com.weldaza.sdk.components.presenters.ppweb

import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject

/**
 * ## PaymentPageWebView Interface
 */
interface PaymentPageWebView {

	fun getPresenter(): PaymentPageWebPresenter?
	fun setPresenter(presenter: PaymentPageWebPresenter)

	fun present(setupObject: PaymentTypePresenterSetupObject)
	fun showProgress(show: Boolean = true)
  fun loadPage(url: String)
	fun closeScreen(inProgress: Boolean = false, code: Int = ECMPActivity.RESULT_CANCELLED)
	fun showError()
	fun showAlertChoice()
	fun showButtonBack(show: Boolean = true)
	fun isPresent(): Boolean
	fun setIsPresent(isPresent: Boolean)
	fun progressWithDisable(isShow: Boolean)
	fun setCanBack(isCanBack: Boolean)
	/**
	 * The completion receives whether leaving the screen is allowed.
	 */
	fun onBack(completion: (success: Boolean) -> Unit)
	fun onSuccess()
	fun onDecline()
	fun onError()
}
