/*
 * Gson model pairing general project and payment data with a request identifier.
 */
package com.weldaza.sdk.service

import com.google.gson.annotations.SerializedName

class RequestResponseObject(@SerializedName("general") val general: GeneralResponseObject,
                            @SerializedName("request_id") val requestId: String)
