/*
 * Body of a Google Pay sale request: merchant id, sid, card token, environment name and optional
 * recurring info. It is typed as GOOGLE_PAY, and the route is built from the mode, so a mode m
 * yields "google-pay/m". Because mode is a plain constructor parameter, it is not a field of the
 * body. The request logs itself when built.
 */
package com.weldaza.sdk.service

import com.weldaza.sdk.ECMPRecurrentInfo
import com.weldaza.sdk.entities.aps.APSBase
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.google.gson.annotations.SerializedName

class GPRequest(
    mode: String,
    @SerializedName("google_merchant_id") val merchantId: String,
    @SerializedName("sid") val sid: String,
    @SerializedName("token") val token: String,
    @SerializedName("environment") val environment: String,
    @SerializedName("recurring") val recurring: ECMPRecurrentInfo?,
) :
    APSBase(SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY, "google-pay/$mode") {
    init {
        log()
    }
}
