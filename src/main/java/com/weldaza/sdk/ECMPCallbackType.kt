/*
 * Identifier string passed to EcmpUtils.sendCallback when a payment result is reported.
 */
package com.weldaza.sdk

enum class ECMPCallbackType(val value: String) {
    ECMP_CALLBACK_PAYMENT_RESULT("ecmp_callback_payment_result");
}
