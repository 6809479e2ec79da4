/*
 * Builds the label and value rows for the payment information dialog and keeps them in one shared
 * instance. init maps an ECMPPaymentInfo into an ordered list: amount with currency, payment id,
 * the current date, and then the description. Each label is looked up through TranslationsManager.
 * Every call to init replaces instance with a new object. Readers such as
 * EcmpUtils.showPaymentInfo use instance.items, which remain unavailable until init has run.
 */
package com.weldaza.sdk.components

import android.content.Context
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PaymentInformation {

    var items: List<PaymentInformationItem>? = null
        private set

    private constructor()

    /**
     * @param items - data to be displayed in payment info
     */
    private constructor(items: List<PaymentInformationItem>) {
        this.items = items
    }

    companion object {
        @JvmStatic
        var instance: PaymentInformation? = null
            private set
        private const val TITLE_PAYMENT_INFO_AMOUNT = "title_payment_information_amount"
        private const val TITLE_PAYMENT_ID = "title_payment_id"
        private const val TITLE_PAYMENT_DATE = "title_payment_date"
        private const val PAYMENT_INFORMATION_DESCRIPTION = "title_payment_information_data_description"
        private const val PAYMENT_INFORMATION_TITLE = "title_payment_information_screen"

        /**
         * @param paymentData - payment data object
         */
        @JvmStatic
        fun init( paymentData: ECMPPaymentInfo?, context: Context) {
            // items cannot be set from outside, so calling init again is the only way to change
            // the rows.
            instance = PaymentInformation(mapPaymentDataToPaymentInformationItem(paymentData, context))
        }

        private fun mapPaymentDataToPaymentInformationItem(paymentData: ECMPPaymentInfo?, context: Context): List<PaymentInformationItem> {
            val paymentInformationItems: MutableList<PaymentInformationItem> = ArrayList()
            // A null paymentData yields an empty list rather than null, so the dialog then shows
            // no rows.
            if (paymentData != null) {

                // The amount is in hundredths: 1999 with currency "USD" becomes "19.99 USD".
                val amount = EcmpUtils.getFormattedAmount(paymentData.paymentAmount) + " " + paymentData.paymentCurrency
                val amountInfo = PaymentInformationItem(TranslationsManager.getText(TITLE_PAYMENT_INFO_AMOUNT, context), amount)
                paymentInformationItems.add(amountInfo)

                val paymentId = paymentData.paymentId
                // The id row is added only when the id is non-null and non-empty; the description
                // row below follows the same rule.
                if (paymentId != null) {
                    if (paymentId.isNotEmpty()) {
                        val paymentIdInfo = PaymentInformationItem(TranslationsManager.getText(TITLE_PAYMENT_ID, context), paymentId)
                        paymentInformationItems.add(paymentIdInfo)
                    }
                }

                // The date is the device's current day when init runs, not a value taken from
                // paymentData, formatted as day.month.four-digit year.
                val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val cal = Calendar.getInstance()
                val paymentDate = sdf.format(cal.time)
                if (paymentDate.isNotEmpty()) {
                    val paymentDataInfo = PaymentInformationItem(TranslationsManager.getText(TITLE_PAYMENT_DATE, context), paymentDate)
                    paymentInformationItems.add(paymentDataInfo)
                }

                val paymentDescription = paymentData.paymentDescription

                if (paymentDescription != null) {
                    if (paymentDescription.isNotEmpty()) {
                        val descriptionInfo = PaymentInformationItem(TranslationsManager.getText(PAYMENT_INFORMATION_DESCRIPTION, context), paymentDescription)
                        paymentInformationItems.add(descriptionInfo)
                    }
                }
            }

            return paymentInformationItems
        }
    }
}
