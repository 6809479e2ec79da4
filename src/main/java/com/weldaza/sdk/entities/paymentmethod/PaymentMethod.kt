/*
 * Describes one payment method offered by the server: its name, extra fields, banks, save-card
 * flag, payment URL and icon. On construction it maps the server's card types into
 * CardTypeDefinition values and asks each bank to preload its data. cardTypes then exposes the
 * mapped list, or an empty list when the server sent none.
 */
package com.weldaza.sdk.entities.paymentmethod

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.entities.init.Bank
import com.weldaza.sdk.entities.init.ServerCardType

class PaymentMethod(
    val name: String, var fields: List<ECMPAdditionalField>?, val banks: List<Bank>?,
    val isShowSaveCard: Boolean, val paymentUrl: String?, val paymentIcon: PaymentMethodIcon?,
    serverCardTypes: List<ServerCardType>?
) {
    var bankId: Int? = null

    // Domain data model
    val cardTypes: List<CardTypeDefinition> get() = cardTypesValue ?: emptyList()

    private var cardTypesValue: List<CardTypeDefinition>? = null

    init {
        // Domain data model
        serverCardTypes?.let {
            // Left null when serverCardTypes is null; the cardTypes getter turns that into an
            // empty list.
            cardTypesValue = it.map(::toCardTypeDefinition)
        }

        if (banks != null && banks.isNotEmpty()) {  //preload bank data
            for (bank in banks) {
                bank.preloadData()
            }
        }
    }

    // Map server data model to domain data model
    private fun toCardTypeDefinition(serverCardType: ServerCardType): CardTypeDefinition {
        // A code that matches no enum entry, for example "elo", becomes CardType.DEFAULT rather
        // than failing.
        val type = enumValues<CardType>().firstOrNull { it.code == serverCardType.code } ?: CardType.DEFAULT
        val regExp = serverCardType.regExp ?: ""
        // A missing bound defaults to 16 for both maxLength and minLength, so a server type with
        // no lengths accepts exactly 16 digits.
        val maxLength = serverCardType.maxLength?.toInt() ?: 16
        val minLength = serverCardType.minLength?.toInt() ?: 16
        return CardTypeDefinition(type, regExp, maxLength, minLength)
    }
}
