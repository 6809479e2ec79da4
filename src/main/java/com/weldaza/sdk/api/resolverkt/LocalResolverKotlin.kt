/*
 * Serves canned payment-API replies in place of network responses. getResponseFor reads the path
 * of a Retrofit call's request and reduces it to an endpoint key. It then parses a fixed JSON body
 * for that key into the matching response type, using the caller's Gson. Known keys are init,
 * status, card/sale-saved, qiwi/sale and neteller/sale, and anything else yields a bare
 * BaseResponse. A counter kept on the shared companion instance makes successive status replies
 * change, and the init reply resets it, so an init call is expected before a series of status
 * calls.
 */
package com.weldaza.sdk.api.resolverkt

import com.weldaza.sdk.entities.BaseResponse
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse
import com.weldaza.sdk.entities.card.SaleResponse
import com.weldaza.sdk.entities.init.InitResponse
import com.weldaza.sdk.entities.status.StatusResponse
import com.google.gson.Gson
import retrofit2.Call

/**
 * Instances can be made directly, but every handler reads and writes the counter on the
 * companion's lazily created instance, so all instances share one status sequence.
 */
class LocalResolverKotlin {

    /**
     * Number of status replies served since the last init reply; it picks which status body is
     * returned and is only read and written through getInstance(), never through this.
     */
    private var statusCount: Int = 0

    /**
     * Works for a Call of any generic type because only the request URL is examined, and the call
     * itself is neither executed nor enqueued. The concrete type of the result depends on the key,
     * so callers cast it to InitResponse, StatusResponse, SaleResponse or RedirectResponse as
     * needed.
     */
    fun getResponseFor(call: Call<*>, gson: Gson): BaseResponse {
        // OkHttp's HttpUrl splits the path on '/', so a request to host/api/card/sale-saved gives
        // the list [api, card, sale-saved]; query parameters are not part of this list.
        val endpoints = call.request().url().pathSegments()
        // For [api, card, sale-saved] the key is card/sale-saved, and for [init] or [v1, init] it
        // is init.
        val endPoint = getEndPoint(endpoints)
        // Matching is exact and case-sensitive. The single-segment keys init and status only match
        // paths of one or two segments, because with three or more segments the one before the
        // last is always prepended: [api, v1, init] becomes v1/init and falls through.
        when (endPoint) {
            "init" -> return getInitResponse(gson)
            "status" -> return getStatusResponse(gson)
            "card/sale-saved" -> return getCardResponse(gson)
            "qiwi/sale" -> return getQiwiRedirectResponse(gson)
            "neteller/sale" -> return getNetellerRedirectResponse(gson)
        }
        // Unmatched paths get an empty BaseResponse rather than an exception, so callers see
        // default field values.
        return BaseResponse()
    }

    /**
     * Holds the single shared instance that carries the status counter for all handlers.
     */
    companion object {
        /**
         * Only the backing field is ever null; the custom getter fills it on first read, so reads
         * through the getter return a non-null instance.
         */
        private var instance: LocalResolverKotlin? = null
            @JvmName("instanceOrNew") get() {
                // The first read creates the instance and later reads return that same object, so
                // the counter lasts for the life of the process unless an init reply resets it.
                if (field == null) {
                    field = LocalResolverKotlin()
                }
                return field
            }

        /**
         * The declared return type is LocalResolverKotlin?, so callers in this class apply !!,
         * even though a value read through the getter is never null.
         */
        fun getInstance() = LocalResolverKotlin.instance
    }


    // Last path segment, joined with the one before it when the path has more than two segments
    private fun getEndPoint(listEndPoints: List<String>): String {
        // Sizes 1 and 2 both take only the last element; only sizes above 2 join two elements. An
        // empty list would make the index -1 and throw IndexOutOfBoundsException.
        val sizeList = listEndPoints.size
        return if (sizeList > 2) {
            listEndPoints[sizeList - 2] + "/" + listEndPoints[sizeList - 1]
        } else {
            listEndPoints[sizeList - 1]
        }
    }

    /**
     * Together with getStatusResponseForRedirectRedirectInfoIsEmptyFlow this gives a scripted
     * polling sequence by counter value, and each call adds one to the counter. Counts 0 to 2 give
     * awaiting_redirect_result with redirect_info as a plain string. Counts 3 to 8 give processing
     * with redirect_info as an object holding a url. Count 9 gives awaiting_redirect_result again,
     * and count 10 onward gives success. After init, the fourth status call is the first
     * processing reply and the eleventh is the first success.
     */
    private fun getStatusResponse(gson: Gson): StatusResponse {
        // Computed before the branches; in the range that reaches the body below, counts 3 to 8,
        // the value is always processing.
        val status = if (getInstance()!!.statusCount < 10) "processing" else "success"
        // Counts 0, 1 and 2 are delegated. The delegate increments the counter itself, so this
        // branch adds no increment of its own.
        if (getInstance()!!.statusCount<3){
            return getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson)
        }
        // Counts 9 and above are delegated as well, and there the delegate's own threshold of 10
        // lets the reply turn to success.
        if (getInstance()!!.statusCount>8){
            return getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson)
        }
        // Holds the same payment data as the delegate's body apart from status and redirect_info,
        // which here is an object with a url field rather than a string. The outer status is the
        // API call's status and is separate from the payment status.
        val response = """
            {
                "payment" : {
                    "status" : "$status",
                    "method" : "card",
                    "account" : {
                        "card_holder" : "RDFHHB DDGGG",
                        "number" : "555555******4444",
                        "id" : 104729,
                        "type" : "mastercard",
                        "expiry_year" : "2022",
                        "expiry_month" : "04"
                    },
                    "id" : "sdk_ios_1564756066",
                    "is_new_attempts_available" : 0,
                    "date" : "2019-08-02T14:27:58+0000",
                    "type" : "purchase",
                    "currency" : "RUB",
                    "redirect_info" : {
                        "url":"https://yandex.ru"
                    },
                    "sum" : 123
                },
                "status" : "success"
            }
            """.trimIndent()
        // Incremented after the body is built, so the reply reflects the count as it was before
        // this call.
        getInstance()!!.statusCount++
        return gson.fromJson(response, StatusResponse::class.java)
    }

    /**
     * Returns the variant whose redirect_info is a bare URL string; getStatusResponse reaches it
     * only for counts below 3 or above 8.
     */
    private fun getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson: Gson): StatusResponse {
        // Below 10 the status is awaiting_redirect_result, and at 10 or above it is success. For
        // example, count 9 gives awaiting_redirect_result and bumps the counter to 10, so the next
        // call returns success.
        val status = if (getInstance()!!.statusCount < 10) "awaiting_redirect_result" else "success"
        // Identical to the body in getStatusResponse except for the payment status and the JSON
        // type of redirect_info.
        val response = """
            {
                "payment" : {
                    "status" : "$status",
                    "method" : "card",
                    "account" : {
                        "card_holder" : "RDFHHB DDGGG",
                        "number" : "555555******4444",
                        "id" : 104729,
                        "type" : "mastercard",
                        "expiry_year" : "2022",
                        "expiry_month" : "04"
                    },
                    "id" : "sdk_ios_1564756066",
                    "is_new_attempts_available" : 0,
                    "date" : "2019-08-02T14:27:58+0000",
                    "type" : "purchase",
                    "currency" : "RUB",
                    "redirect_info" : "https://google.com",
                    "sum" : 123
                },
                "status" : "success"
            }
            """.trimIndent()
        // Both status methods share this counter, so either path advances the whole sequence.
        getInstance()!!.statusCount++
        return gson.fromJson(response, StatusResponse::class.java)
    }

    /**
     * Reply for card/sale-saved: a successful API call whose request block reports processing and
     * whose payment is null, so it carries no payment result.
     */
    private fun getCardResponse(gson: Gson): SaleResponse {
        // Unlike the other bodies, this literal is not passed through trimIndent. The leftover
        // indentation is only whitespace between JSON tokens and does not change the parse.
        val response = """
            {
            "status" : "success",
            "request" : {
            "general" : {
            "project_id" : 627,
            "signature" : "tjAEDAyIiLjjvaG9YMOnl+TSz10ObMLm4K0aWoJa2kQp9HJxyq2UbP3aenIbIISQbTfd5WQU6ga9ntehEbCwOg==",
            "payment_id" : "sdk_ios_1564755596"
            },
            "request_id" : "c95031ad318de0723370b234c878db3a051c563b-961644609d852a938a23125b5134595ece6b5a65",
            "status" : "processing"
            },
            "payment" : null
            }
            """
        // Gson maps fields by their JSON names and skips keys that have no matching field in
        // SaleResponse.
        return gson.fromJson(response, SaleResponse::class.java)
    }

    /**
     * Reply for qiwi/sale: an already completed payment, with success at the top level and in the
     * payment, one successful sale operation, and the same payment object repeated at the top
     * level and inside request.
     */
    private fun getQiwiRedirectResponse(gson: Gson): RedirectResponse {
        // The closing line's indent differs from the content's, but trimIndent removes the
        // smallest common indent of the non-blank lines and drops a blank first and last line, so
        // the JSON is unaffected.
        val response = """
            {
                "status": "success",
                "request": {
                    "request_id": "303cddb09bc8614d740efa9a743975638535acda-a31b37e12a726547f880a97adbfd2ac835e5a06d",
                    "transaction": {
                        "id": 1000000057,
                        "date": "2019-08-13T08:10:36+0000",
                        "type": "purchase"
                    },
                    "payment": {
                        "method": "qiwi",
                        "date": "2019-08-13T08:10:36+0000",
                        "result_code": "0",
                        "result_message": "Success",
                        "status": "success",
                        "is_new_attempts_available": false,
                        "attempts_timeout": 0,
                        "id": "SDK051",
                        "cascading_with_redirect": false,
                        "provider_id": 16
                    },
                    "sum_real": {
                        "amount": 1000,
                        "currency": "EUR"
                    },
                    "customer": {
                        "id": "TEST1"
                    },
                    "account": {
                        "number": "321432"
                    },
                    "general": {
                        "project_id": 36,
                        "payment_id": "SDK051",
                        "signature": "GdjcyyVPhbxe4n2dzpqKaZeF1+Xkq+xGVNeREQDG+E4QIUPiIj5Da1haeh1pKbisHXCHtTlpwIRaS5h68fNWaw=="
                    },
                    "description": "",
                    "sum_request": {
                        "amount": 1000,
                        "currency": "EUR"
                    },
                    "operations": [
                        {
                            "id": 1000000094,
                            "type": "sale",
                            "status": "success",
                            "date": "2019-08-13T08:10:37+0000",
                            "processing_time": null,
                            "sum": {
                                "amount": 1000,
                                "currency": "EUR"
                            },
                            "code": "0",
                            "message": "Success"
                        }
                    ],
                    "return_url": "https://payments.example/"
                },
                "payment": {
                    "method": "qiwi",
                    "date": "2019-08-13T08:10:36+0000",
                    "result_code": "0",
                    "result_message": "Success",
                    "status": "success",
                    "is_new_attempts_available": false,
                    "attempts_timeout": 0,
                    "id": "SDK051",
                    "cascading_with_redirect": false,
                    "provider_id": 16
                }
            }
               """.trimIndent()
        // Parsed into the same RedirectResponse type as the neteller reply, although this body
        // carries a full request block and a non-null payment.
        return gson.fromJson(response, RedirectResponse::class.java)
    }

    /**
     * Reply for neteller/sale: the same outer shape as the card reply, with request status
     * processing and payment null, but parsed as RedirectResponse.
     */
    private fun getNetellerRedirectResponse(gson: Gson): RedirectResponse {
        val response = """
                {
                    "status": "success",
                    "request": {
                        "general": {
                            "project_id": 137,
                            "payment_id": "SDK050",
                            "signature": "jyHmH4zwwBTMc4HLgQWFgKw+jucT+2t1H9thM3/soAtloHRMY8eDVKHf9GWRjPjaVYwHCgKXvA4GxxnftSiq/A=="
                        },
                        "request_id": "7bedb1432366479cb2fea8eb84e1440252457d2b-919d776f5f74cf4d1f7ca3b947d1f519976f0071",
                        "status": "processing"
                    },
                    "payment": null
                }
               """.trimIndent()
        // Fields absent from this body, such as transaction or operations, are left unset by Gson
        // in the parsed object.
        return gson.fromJson(response, RedirectResponse::class.java)
    }

    /**
     * Public, unlike the other body builders. It is the only method that sets the counter back to
     * zero, so every init reply restarts the status sequence at its first awaiting_redirect_result
     * stage.
     */
    fun getInitResponse(gson: Gson): InitResponse {
        // The reset comes before parsing, so it takes effect even if the parse below throws.
        getInstance()!!.statusCount=0
        // paymentMethods is keyed by method id written as a string, here 1, 26 and 58. In this raw
        // string Kotlin does not process backslashes, so each \\d reaches Gson as a JSON escape
        // and decodes to a single backslash, giving patterns such as ^4\d{12}(\d{3}){0,2}$ for the
        // visa entry.
        val response = """
                 {
                    "sid": "55tda20k1u1upv1mnc1720s547",
                    "status": "success",
                    "payment": null,
                    "paymentMethods": {
                        "1": {
                            "id": 1,
                            "code": "card",
                            "name": "Card payments",
                            "translations": [],
                            "wallet_mode_ask": 1,
                            "customer_fields": [
                                {
                                    "name": "language",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "hint": "lg",
                                    "validator": "String512",
                                    "label": "Lg",
                                    "options": [
                                        {
                                          "name": "English",
                                          "value": "EN"
                                        },
                                        {
                                          "name": "Russian",
                                          "value": "RU"
                                        }
                                    ]
                                },
                                {
                                    "name": "phone",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "tel",
                                    "placeholder": "Telephone Number",
                                    "label": "Telephone Number",
                                    "hint": "Telephone Number",
                                    "validator": "MobilePhone"
                                }
                            ],
                            "card_types": [
                                {
                                  "code": "visa",
                                  "regExp": "^4\\d{12}(\\d{3}){0,2}$",
                                  "minLength": "13",
                                  "maxLength": "19"
                                },
                                {
                                  "code": "mastercard",
                                  "regExp": "^(5[1-5]\\d{4}|677189)\\d{10}$|^(222[1-9]|2[3-6]\\d{2}|27[0-1]\\d|2720)\\d{12}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "cup",
                                  "regExp": "/^(62\\d{14,17})$/",
                                  "minLength": 16,
                                  "maxLength": 19
                                },
                                {
                                  "code": "discover",
                                  "regExp": "^(6011|65\\d{2}|64[4-9]\\d)\\d{12}|(^62\\d{14})$",
                                  "minLength": 13,
                                  "maxLength": 16
                                },
                                {
                                  "code": "amex",
                                  "regExp": "^3[47]\\d{13}$",
                                  "minLength": 15,
                                  "maxLength": 15
                                },
                                {
                                  "code": "diners_club",
                                  "regExp": "^3(0[0-5]|[68]\\d)\\d{11}$",
                                  "minLength": 14,
                                  "maxLength": 14
                                },
                                {
                                  "code": "jcb",
                                  "regExp": "^35(28|29|[3-8]\\d)\\d{12}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "switch",
                                  "regExp": "^6759\\d{12}(\\d{2,3})?$",
                                  "minLength": 16,
                                  "maxLength": 19
                                },
                                {
                                  "code": "solo",
                                  "regExp": "^6767\\d{12}(\\d{2,3})?$",
                                  "minLength": 16,
                                  "maxLength": 19
                                },
                                {
                                  "code": "dankort",
                                  "regExp": "^5019\\d{12}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "maestro",
                                  "regExp": "^(5[06-8]|6\\d)\\d{10,17}$",
                                  "minLength": 13,
                                  "maxLength": 20
                                },
                                {
                                  "code": "forbrugsforeningen",
                                  "regExp": "^600722\\d{10}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "laser",
                                  "regExp": "^(6304|6706|6709|6771(?!89))\\d{8}(\\d{4}|\\d{6,7})?$",
                                  "minLength": 15,
                                  "maxLength": 16
                                },
                                {
                                  "code": "belcard",
                                  "regExp": "^9112[\\d]{12}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "mir",
                                  "regExp": "^220[0-4]{1}[0-9]{12,15}$",
                                  "minLength": 16,
                                  "maxLength": 19
                                },
                                {
                                  "code": "napas",
                                  "regExp": "^9704\\d{12}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "uzcard",
                                  "regExp": "^(6262\\d{12}|8600\\d{12})$",
                                  "minLength": 16,
                                  "maxLength": 16
                                },
                                {
                                  "code": "troy",
                                  "regExp": "^9792\\d{12}$",
                                  "minLength": 16,
                                  "maxLength": 16
                                }
                              ]
                        },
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
                        },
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
                    },
                    "savedAccounts" : [],
                    "translations": {
                        "button_add_new_card": "Pay With a New Card",
                        "button_apple_pay": "Apple Pay",
                        "button_authorize": "Authorize Card",
                        "button_authorize_loading": "Authorizing",
                        "button_back": "Back",
                        "button_cancel": "Cancel",
                        "button_delete": "Delete",
                        "button_done": "Done",
                        "button_edit": "Edit",
                        "button_next": "Next",
                        "button_ok": "OK",
                        "button_pay": "Pay",
                        "button_pay_loading": "Payment in Progress",
                        "button_pay_with_card": "Pay With a Card",
                        "button_proceed": "Proceed",
                        "button_remove": "Remove",
                        "button_tokenize": "Save Card",
                        "button_tokenize_loading": "Saving",
                        "button_try_again": "Try Again",
                        "message_about_card_number": "Invalid card number. Please enter the number as listed on your card",
                        "message_about_cvv": "This is a 3- or 4-digit code found on either the front or back of your card",
                        "message_about_expiry": "Please enter a valid expiry date",
                        "message_card_holder": "Please enter the card holder name as listed on your card",
                        "message_delete_card_multiple": "Delete selected cards",
                        "message_delete_card_single": "Delete selected card",
                        "message_invalid_cvv": "Invalid CVV",
                        "message_invalid_date_of_birth": "Please enter a valid date of birth",
                        "message_invalid_email": "Please enter a valid email",
                        "message_invalid_phone": "Please enter a valid phone",
                        "message_privacy_policy": "Privacy Policy",
                        "message_privacy_policy_part_1": "Please read EXAMPLEPAY’s",
                        "message_privacy_policy_part_2": "to understand how we process your personal data.",
                        "message_privacy_policy_title": "Privacy Policy",
                        "message_required_field": "This field is required",
                        "placeholder_enter_cvv": "Enter CVV",
                        "privacy_policy_url": "https://payments.example/privacy-policy/",
                        "title_about_cvv": "About CVV",
                        "title_card_details": "Card Details",
                        "title_card_number": "Card Number",
                        "title_card_wallet": "Card",
                        "title_cvv": "CVV",
                        "title_enter_cvv": "Enter CVV",
                        "title_expiry": "Expiry",
                        "title_holder_name": "Holder Name",
                        "title_month_full": "Month",
                        "title_month_short": "MM",
                        "title_new_bank_card": "New Card",
                        "title_new_card_details": "New Card Details",
                        "title_payment_date": "Payment Date",
                        "title_payment_id": "Payment ID",
                        "title_payment_methods": "Payment Methods",
                        "title_remember_bank_card": "Remember my card details",
                        "title_required_fields": "Required Fields",
                        "title_result_error_payment": "Your payment is declined, please try again",
                        "title_result_error_tokenize": "Card has not been saved",
                        "title_result_error_verification": "Card has not been authorized",
                        "title_result_succes_payment": "Your payment is successful",
                        "title_result_succes_tokenize": "Card has been saved successfully",
                        "title_result_succes_verification": "Card has been authorized successfully",
                        "title_saved_cards": "Saved Cards",
                        "title_text_payment_in_progress": "Please wait, payment processing",
                        "title_text_payment_is_preparing": "Please wait to proceed with payment",
                        "title_year_full": "Year",
                        "title_year_short": "YY"
                    },
                    "logoCardTypes": {
                        "visa": "http://sdk.terminal.example/card_icons/visa.png",
                        "mastercard": "http://sdk.terminal.example/card_icons/mastercard.png",
                        "mir": "http://sdk.terminal.example/card_icons/mir.png",
                        "amex": "http://sdk.terminal.example/card_icons/amex.png",
                        "discover": "http://sdk.terminal.example/card_icons/discover.png",
                        "diners_club": "http://sdk.terminal.example/card_icons/diners_club.png",
                        "maestro": "http://sdk.terminal.example/card_icons/maestro.png"
                    }
                }
            """.trimIndent()
        // The body is parsed again on every call and nothing is cached, so each init returns a new
        // InitResponse object.
        return gson.fromJson(response, InitResponse::class.java)
    }

}
