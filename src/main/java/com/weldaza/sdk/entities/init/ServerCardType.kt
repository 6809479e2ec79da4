/*
 * Card type rules from JSON; minLength and maxLength arrive as strings, so callers must convert
 * them to numbers.
 */
package com.weldaza.sdk.entities.init

import com.google.gson.annotations.SerializedName

data class ServerCardType(
    @SerializedName("code") val code: String?,
    @SerializedName("regExp") val regExp: String?,
    @SerializedName("minLength") val minLength: String?,
    @SerializedName("maxLength") val maxLength: String?
)
