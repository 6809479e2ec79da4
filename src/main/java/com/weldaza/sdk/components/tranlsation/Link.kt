/*
 * One link in a translation override, with messageLink read from the message_link JSON key.
 */
package com.weldaza.sdk.components.tranlsation

import com.google.gson.annotations.SerializedName

internal data class Link(
    val url: String?,
    @SerializedName("message_link") val messageLink: String?
) {

}
