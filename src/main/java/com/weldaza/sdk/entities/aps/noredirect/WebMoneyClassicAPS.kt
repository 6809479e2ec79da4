/*
 * Holds the JSON body of a no-redirect WebMoney Classic sale, with each Gson key set per property;
 * only sid is required, the rest may be null.
 */
package com.weldaza.sdk.entities.aps.noredirect

import com.weldaza.sdk.entities.aps.AccountAPS
import com.weldaza.sdk.entities.customer.CustomerEntity
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.google.gson.annotations.SerializedName

class WebMoneyClassicAPS(
    @SerializedName("sid") val sid: String,
    @SerializedName("payment_id") val paymentId: String?,
    @SerializedName("customer") val customer: CustomerEntity?,
    @SerializedName("account") val accountAPS: AccountAPS?
) : NoRedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC, URL) {

    /**
     * Runs after the base constructor and property assignment, so log() is called with every field
     * already set.
     */
    init {
        log()
    }

    companion object {
        const val URL = "aps/webmoney/sale"
    }
}
