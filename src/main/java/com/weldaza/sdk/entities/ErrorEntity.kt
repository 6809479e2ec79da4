/*
 * Gson-mapped error payload with errors, status and code; errors is typed Any? so any JSON shape
 * deserializes into it.
 */
package com.weldaza.sdk.entities

import com.google.gson.annotations.SerializedName

class ErrorEntity(
        @SerializedName("errors")
        val errors: Any?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("code")
        val code: String?
)
