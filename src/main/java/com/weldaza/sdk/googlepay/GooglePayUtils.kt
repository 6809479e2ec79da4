/*
 * Asks Google Pay whether the device can pay by card or tokenized card and reports the answer
 * through a callback. The check runs asynchronously, and the callback is called from the task's
 * completion listener, not before checkReadyGooglePay returns.
 */
package com.weldaza.sdk.googlepay

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.WalletConstants

object GooglePayUtils {

    fun checkIsReadyGooglePay(
        paymentsClient: PaymentsClient,
        callback: (isReadyGooglePay: Boolean) -> Unit,
    ) {
        val isReadyRequest = IsReadyToPayRequest.newBuilder()
            .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
            .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
            .build()
        val task = paymentsClient.isReadyToPay(isReadyRequest)
        task.addOnCompleteListener {
            try {
                // getResult rethrows a failed task's ApiException, so the catch below reports
                // false instead of the result.
                val result = it.getResult(ApiException::class.java)
                if (result!!) callback(true) else callback(false)
            } catch (ex: ApiException) {
                ex.printStackTrace()
                callback(false)
            }
        }
    }
}
