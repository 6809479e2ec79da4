/*
 * Callbacks a view implements for loading state and final status outcomes.
 */
package com.weldaza.sdk.service

import com.weldaza.sdk.entities.status.StatusResponse

interface PaymentView {
    fun onStartLoading()
    fun onStopLoading()
    fun onSuccess(response: StatusResponse?)
    fun onError(e: Exception?)
}
