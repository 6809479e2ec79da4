/*
 * Converts a PaymentEntity into the parcelable ECMPPaymentData wrapper by copying its fields into
 * a new ECMPPayment.
 */
package com.weldaza.sdk

import com.weldaza.sdk.entities.status.PaymentEntity

import kotlin.jvm.JvmStatic

class ECMPPaymentDataMapper {

    companion object {
        @JvmStatic
        fun map(paymentEntity: PaymentEntity): ECMPPaymentData {
            // Arguments follow ECMPPayment's constructor order; a null status gives a null status
            // string, and sum is turned into text.
            val payment = ECMPPayment(
                    paymentEntity.status?.name,
                    paymentEntity.type,
                    paymentEntity.id,
                    paymentEntity.date,
                    paymentEntity.method,
                    paymentEntity.sum.toString(),
                    paymentEntity.currency
            )

            return ECMPPaymentData(payment)
        }
    }
}
