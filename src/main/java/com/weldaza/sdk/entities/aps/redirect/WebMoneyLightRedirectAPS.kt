/*
 * Holds the JSON body of a redirect WebMoney Light sale; as a data class, equality and toString
 * cover only sid, paymentId and customer.
 */
package com.weldaza.sdk.entities.aps.redirect

import com.weldaza.sdk.entities.customer.CustomerEntity
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.google.gson.annotations.SerializedName

data class WebMoneyLightRedirectAPS(
    @SerializedName("sid") val sid: String,
    @SerializedName("payment_id") val paymentId: String?,
    @SerializedName("customer") val customer: CustomerEntity
) : RedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_LIGHT, "aps/webmoney-light/sale")
