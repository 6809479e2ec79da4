/*
 * Pairs a PaymentMethod with the SDK's kind of method and a map of translated strings.
 * getTranslation looks a key up in that map and falls back to the key itself, so missing entries
 * show the raw key. TypeMethod lists the method kinds with their server type strings.
 */
package com.weldaza.sdk.entities.paymentmethod

/**
 * code is the server's code for this method, which an UNKNOWN method needs to be told apart.
 */
class SDKSupportedPaymentMethod(val method: TypeMethod, val paymentMethod: PaymentMethod, translation: Map<String, String>?, val code: String) {
    var translations: Map<String, String>? = null

    init {
        // A null map becomes an empty HashMap, so every lookup then falls back to the key.
        this.translations = translation ?: HashMap()
    }

    /**
     * Example: with translations {"pay": "Payer"}, "pay" returns "Payer" and "cvv" returns "cvv"
     * unchanged.
     */
    fun getTranslation(key: String?): String? {
        var translate = key
        if (translations != null) {
            if (translations!!.containsKey(key)) {
                translate = translations!![key]
            }
        }
        return translate
    }


    /**
     * type is a var, so assigning it changes the value for every user of that shared enum
     * constant.
     */
    enum class TypeMethod(var type: String) {
        CREDIT_CARD("card"),
        NETELLER_WALLET("neteller-wallet"),
        QIWI("qiwi"),
        SKRILL_WALLET("skrill"),
        DOKU("doku"),
        YANDEX_MONEY(""),
        MCASH("mcash"),
        BOOST("boost"),
        MALAYSIA("online-malaysian-banks"),
        THAILAND("online-thailand-banks"),
        BIGC("bigccash"),
        DEFAULT_BANK("default_bank"),
        ALIPAY("alipay"),
        WEBMONEY_LIGHT("webmoney_light"),
        WEBMONEY_CLASSIC("webmoney"),
        GOOGLE_PAY("google_pay_host"),
        UNKNOWN("");

        val isUnknown: Boolean
            get() = this == UNKNOWN
    }
}
