/*
 * Mirrors overall field validity onto the pay button and skips the call when no button exists.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

class PayButtonStateListener(private val presenter: PaymentTypeCardPresenter) : CardHelper.CardHelperListener {

    override fun onAllFieldValidationChange(valid: Boolean) {
        presenter.payButton?.setDisable(!valid)
    }
}
