/*
 * Gson model holding only the return URL, read from the return_url key.
 */
package com.weldaza.sdk.entities.status

import com.google.gson.annotations.SerializedName

class Request(@SerializedName("return_url") val returnUrl: String?)
