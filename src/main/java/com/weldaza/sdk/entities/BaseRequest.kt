package com.weldaza.sdk.entities

import com.google.gson.Gson
import com.weldaza.sdk.components.EcmpUtils

/**
 * Base of the request bodies sent through ServerApi. It adds no JSON fields.
 */
open class BaseRequest {

    /**
     * Logs the body as it is sent.
     */
    fun log() {
        EcmpUtils.logOut(Gson().toJson(this))
    }
}
