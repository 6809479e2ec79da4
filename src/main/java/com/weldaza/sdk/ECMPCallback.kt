/*
 * Receives payment results, either as a string or as mapped payment data.
 */
package com.weldaza.sdk

import android.os.Parcelable

interface ECMPCallback : Parcelable {
    fun onPaymentResult(paymentData: String?)
    fun onPaymentResult(paymentData: ECMPPaymentData?)
}
