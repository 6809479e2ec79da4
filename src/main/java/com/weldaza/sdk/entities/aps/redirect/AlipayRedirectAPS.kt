/*
 * Holds the JSON body of an Alipay sale that uses the redirect flow; unlike the WebMoney Classic
 * request, customer here is required.
 */
package com.weldaza.sdk.entities.aps.redirect

import com.weldaza.sdk.entities.customer.CustomerEntity
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.google.gson.annotations.SerializedName

class AlipayRedirectAPS(
    @SerializedName("sid") val sid: String,
    @SerializedName("payment_id") val paymentId: String?,
    @SerializedName("customer") val customer: CustomerEntity
) : RedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod.ALIPAY, URL) {

    /**
     * Runs once per construction, after all properties are assigned.
     */
    init {
        log()
    }

    companion object {
        const val URL = "aps/alipay/sale"
    }
}
