/*
 * Builds a GPPaymentService backed by a new GooglePayProvider over the given ApiModule. The
 * service's init takes over that provider's callbacks.
 */
package com.weldaza.sdk.service

import android.app.Activity
import com.weldaza.sdk.api.ApiModule
import com.google.android.gms.wallet.WalletConstants
import kotlin.jvm.JvmName

@Suppress("unused")
object GPServiceConfigure {

    fun configure(
        activity: Activity,
        apiModule: ApiModule,
        view: PaymentView,
        env: GPPaymentService.ENVIRONMENT
    ): GPPaymentService {
        val provider = GooglePayProvider(apiModule)
        // The fourth argument fills the paymentMethods parameter, and here it receives
        // WalletConstants.THEME_LIGHT.
        return GPPaymentService(activity, view, env, WalletConstants.THEME_LIGHT, provider)
    }
}
