/*
 * Supplies fixed JSON text for wallet payment methods, with one getter per method and instances
 * made through newInstance. Each non-empty getter returns a single keyed entry rather than a
 * complete JSON document. The key is a numeric id string, and it maps to an object with id, code,
 * name, translations, wallet_mode_ask and an empty customer_fields array. Such an entry only
 * parses once it is placed inside an enclosing object. The class holds no state, so repeated calls
 * return identical text.
 */
package com.weldaza.sdk.api.resolverkt

class PaymentMethodsFlow {

    companion object {
        fun newInstance(): PaymentMethodsFlow {
            return PaymentMethodsFlow()
        }
    }

    fun getInitDoku(): String {
        return ""
    }

    fun getInitYandexMoney(): String {
        // trimIndent drops the blank first and last lines and the shared leading indent, so the
        // returned text starts at the key's opening quote.
        return """
                "58": {
                    "id": 58,
                    "code": "yandexMoney",
                    "name": "Yandex Money - оплата через Яндекс Кошелек",
                    "translations": {
                        "title": "Yandex.Money"
                    },
                    "wallet_mode_ask": 1,
                    "customer_fields": []
                }
            """.trimIndent()
    }

    fun getInitNetellerWallet(): String {
        // Unlike the other entries, this one's translations carry labels, a tooltip and validation
        // messages for an account number and a security code.
        return """
                  "67": {
                    "id": 67,
                    "code": "neteller-wallet",
                    "name": "Neteller",
                    "translations": {
                        "account_number": "Phone number or email",
                        "message_invalid_account_number": "Please enter 12-digit phone number or an email.",
                        "message_invalid_security_code": "Security code contains 6 digits.",
                        "message_required_field": "This field if required.",
                        "security_code": "Security code",
                        "security_code_tooltip": "Please enter security code for your Neteller account.",
                        "title": "Neteller"
                    },
                    "wallet_mode_ask": 1,
                    "customer_fields": []
                  }
            """.trimIndent()
    }

    fun getInitQiwi(): String {

        return """
                "26": {
                    "id": 26,
                    "code": "qiwi",
                    "name": "APSQiwiInt",
                    "translations": {
                        "account_number": "Phone number",
                        "account_number_hint": "Phone number",
                        "title": "Qiwi"
                    },
                    "wallet_mode_ask": 1,
                    "customer_fields": []
                }
            """.trimIndent()
    }
}
