package com.weldaza.sdk.components

/**
 * One label and value row of the payment information dialog.
 */
class PaymentInformationItem(val name: String, val value: String)
