/*
 * Receives one task outcome: either a typed response or the failure exception.
 */
package com.weldaza.sdk.api.tasks

interface PaymentCallback<T> {
    fun onSuccess(response: T)
    fun onError(error: Exception)
}
