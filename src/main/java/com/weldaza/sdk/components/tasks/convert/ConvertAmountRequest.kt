/*
 * Holds a session id, source and target currency codes and an amount for conversion, and calls the
 * inherited log() as soon as it is constructed.
 */
package com.weldaza.sdk.components.tasks.convert

import com.weldaza.sdk.entities.BaseRequest

internal data class ConvertAmountRequest(
    val sid: String,
    val currency_from: String,
    val currency_to: String,
    val amount: Long
) : BaseRequest() {
    init {
        log()
    }
}
