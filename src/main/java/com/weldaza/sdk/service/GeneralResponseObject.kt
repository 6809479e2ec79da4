/*
 * Gson model holding a project number and payment identifier read from JSON.
 */
package com.weldaza.sdk.service

import com.google.gson.annotations.SerializedName

class GeneralResponseObject(@SerializedName("project_id") val project_id: Int,
                            @SerializedName("payment_id") val payment_id: String)
