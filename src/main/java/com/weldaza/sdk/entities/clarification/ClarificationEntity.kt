/*
 * Maps a JSON object with a name, a validator and default label, hint, placeholder and error
 * texts; every value is nullable, so missing keys stay null.
 */
package com.weldaza.sdk.entities.clarification

import com.google.gson.annotations.SerializedName

class ClarificationEntity(
    @SerializedName("name") val name: String?,
    @SerializedName("validator") val validator: String?,
    @SerializedName("default_label") val defaultLabel: String?,
    @SerializedName("default_hint") val defaultHint: String?,
    @SerializedName("default_placeholder") val defaultPlaceholder: String?,
    @SerializedName("default_error_message") val defaultErrorMessage: String?
)
