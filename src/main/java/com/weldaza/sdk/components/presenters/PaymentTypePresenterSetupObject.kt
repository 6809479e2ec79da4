/*
 * Holds the inputs a payment-type presenter is built from. These cover the host activity, saved
 * account, payment data, API and socket URLs, session id, option flags, chosen method, logos and
 * callbacks. Every property is mutable and defaults to null, except logoCardTypes, which defaults
 * to an empty array. Callers can fill in only what applies, so readers must handle missing values.
 */
package com.weldaza.sdk.components.presenters

import android.app.Activity
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks
import com.weldaza.sdk.entities.init.LogoCardType
import com.weldaza.sdk.entities.init.SavedAccountEntity
import com.weldaza.sdk.entities.init.SecureLogo
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.weldaza.sdk.entities.status.PaymentEntity

class PaymentTypePresenterSetupObject(
    var activity: Activity? = null,
    var account: SavedAccountEntity? = null,
    var paymentData: ECMPPaymentInfo? = null,
    var apiURL: String? = null,
    var socketURL: String? = null,
    var sid: String? = null,
    var showSaveCardOption: Boolean? = null,
    var isRecovery: Boolean? = null,
    var paymentEntity: PaymentEntity? = null,
    var typeMethod: SDKSupportedPaymentMethod.TypeMethod? = null,
    var paymentMethod: SDKSupportedPaymentMethod? = null,
    var logoCardTypes: Array<LogoCardType> = arrayOf(),
    var secureLogo: List<SecureLogo>? = null,
    var callbacks: PaymentTypePresenterCallbacks? = null
)
