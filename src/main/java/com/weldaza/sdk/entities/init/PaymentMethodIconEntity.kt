/*
 * Wraps one nullable icon string, which Gson reads from the key default.
 */
package com.weldaza.sdk.entities.init

data class PaymentMethodIconEntity(
    val default: String?
)
