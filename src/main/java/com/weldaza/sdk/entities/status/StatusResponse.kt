/*
 * Gson model of a status reply, holding the status string and the payment entity from the payment
 * key.
 */
package com.weldaza.sdk.entities.status

import com.weldaza.sdk.entities.BaseResponse
import com.google.gson.annotations.SerializedName

class StatusResponse(
    @SerializedName("status") val status: String,
    @SerializedName("payment") val payment: PaymentEntity
): BaseResponse()
