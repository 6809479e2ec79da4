/*
 * Request body for a status check by sid; it calls log() as soon as it is built.
 */
package com.weldaza.sdk.entities.status

import com.weldaza.sdk.entities.BaseRequest
import com.google.gson.annotations.SerializedName

class StatusRequest(@SerializedName("sid") val sid: String?) : BaseRequest() {
    init {
        log()
    }
}
