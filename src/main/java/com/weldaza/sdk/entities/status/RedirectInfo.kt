/*
 * Gson model of a redirect target read from the url and method keys. The mutable bodyObj and
 * bodyArray fields hold the body as either a JSON object or an array.
 */
package com.weldaza.sdk.entities.status

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class RedirectInfo(
    @SerializedName("url") val url: String?,
    @SerializedName("method") val method: Method?,
) {
    var bodyObj: JsonObject? = null
    var bodyArray: JsonArray? = null
}
