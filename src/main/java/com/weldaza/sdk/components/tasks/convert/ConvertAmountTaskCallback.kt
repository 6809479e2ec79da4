/*
 * Receives the outcome of ConvertAmountTask: a converted amount or an error.
 */
package com.weldaza.sdk.components.tasks.convert

internal interface ConvertAmountTaskCallback {
    fun onSuccess(amount: Double?)
    fun onError()
}
