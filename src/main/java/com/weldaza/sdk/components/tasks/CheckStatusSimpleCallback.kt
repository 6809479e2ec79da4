/*
 * Receives the outcome of a status check: the response, or an API error.
 */
package com.weldaza.sdk.components.tasks

import com.weldaza.sdk.api.resolverkt.EcmpApiException
import com.weldaza.sdk.entities.status.StatusResponse

interface CheckStatusSimpleCallback {
    fun onSuccess(response: StatusResponse?)
    fun onError(e: EcmpApiException?)
}
