/*
 * Gson model of a Google Pay sale reply, holding the payment status and the request object
 * returned with it.
 */
package com.weldaza.sdk.service

import com.weldaza.sdk.entities.BaseResponse
import com.weldaza.sdk.entities.status.PaymentEntity
import com.google.gson.annotations.SerializedName

class GPResponse(
    @SerializedName("status") val status: PaymentEntity.Status,
    @SerializedName("request") val request: RequestResponseObject
) : BaseResponse() {
}
