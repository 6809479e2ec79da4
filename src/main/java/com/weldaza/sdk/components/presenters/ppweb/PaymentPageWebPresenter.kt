package com.weldaza.sdk.components.presenters.ppweb

/**
 * Contract between the web payment page screen and its presenter.
 */
interface PaymentPageWebPresenter {
    fun onCreated()
    fun onBackPressed()

    fun onClosePressed()
    fun onPressedOkayAlertChoice()
    fun onPressedOkayAlertError()

    fun onFinishedLoadPage()

    // return true if really can back, else false
    fun isCanBack(completion: (Boolean) -> Unit)

    fun onEventPP(typeEvent: String)
}
