/*
 * Callback that PaymentMethodIcon calls with the bitmap once setupLogo's download completes.
 */
package com.weldaza.sdk.entities.paymentmethod

import android.graphics.Bitmap

interface PaymentMethodIconDelegate {
    fun onLoaded(image : Bitmap?)
}
