/*
 * Turns the payment-method JSON that the server sends into SDKSupportedPaymentMethod entries, and
 * supplies the extra customer input fields that some method types need. getPaymentMethods decodes
 * each entry with Gson, classifies its code through the string overload of
 * getSDKSupportedPaymentMethod, and maps it to a PaymentMethod. It then drops entries that it can
 * neither classify nor send to a payment URL. The other overloads look entries up by type or by
 * code. getECMPFieldAPSForPaymentMethod builds fresh, mutable field lists per type, and sort
 * reorders such a list in place so the fields a type needs come first.
 */
package com.weldaza.sdk.entities.paymentmethod

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPAdditionalFieldEnums
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType
import com.weldaza.sdk.components.presenters.additionalfields.webmoney.WalletTypeWebMoney
import com.weldaza.sdk.entities.customer.AdditionalFieldOptionEntity
import com.weldaza.sdk.entities.init.PaymentMethodEntity
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod
import com.google.gson.Gson
import com.google.gson.JsonObject

object SDKSupportedPaymentMethodHelper {

    /**
     * Maps a server method code to its TypeMethod. A null code ends as UNKNOWN.
     */
    @JvmStatic
    fun getSDKSupportedPaymentMethod(code: String?): SDKSupportedPaymentMethod.TypeMethod {

        // Stays UNKNOWN when no branch matches. Matching is exact and case-sensitive: "webmoney"
        // gives WEBMONEY_CLASSIC and "webmoney-light" gives WEBMONEY_LIGHT, while "Card" or
        // "WebMoney" give UNKNOWN.
        var paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.UNKNOWN

        when (code) {
            "card" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD
            "yandexMoney" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.YANDEX_MONEY
            "neteller-wallet" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET
            "qiwi" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.QIWI
            "doku" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.DOKU
            "webmoney" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC
            "alipay" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.ALIPAY
            "skrill-wallet" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.SKRILL_WALLET
            "google_pay_host" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY
            "mcash" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.MCASH
            "boost" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.BOOST
            "bigccash" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.BIGC
            "online-thailand-banks" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.THAILAND
            "online-malaysian-banks" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.MALAYSIA
            "webmoney-light" -> paymentMethodGroup = SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_LIGHT
        }
        return paymentMethodGroup
    }

    /**
     * Covers the same five types as the eGHL branch of getECMPFieldAPSForPaymentMethod and the
     * eGHL branch of sort. A type added to one of these three places must be added to the other
     * two, or its fields and their order will not match.
     */
    @JvmStatic
    fun isEGHL(type: SDKSupportedPaymentMethod.TypeMethod) =
        type == SDKSupportedPaymentMethod.TypeMethod.THAILAND
                || type == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA
                || type == SDKSupportedPaymentMethod.TypeMethod.MCASH
                || type == SDKSupportedPaymentMethod.TypeMethod.BOOST
                || type == SDKSupportedPaymentMethod.TypeMethod.BIGC

    @JvmStatic
    fun getSDKSupportedPaymentMethod(type: SDKSupportedPaymentMethod.TypeMethod, paymentMethods: List<SDKSupportedPaymentMethod>): SDKSupportedPaymentMethod? {
        // Scans in list order and returns the first entry whose method equals type, so any later
        // duplicate is never reached. An empty list or no match gives null.
        paymentMethods.forEach {
            if (it.method == type) return it
        }
        return null
    }

    /**
     * Matches on the server code each entry keeps rather than on the enum constant. Returns the
     * first match, or null.
     */
    @JvmStatic
    fun getSDKSupportedPaymentMethod(type: String, paymentMethods: List<SDKSupportedPaymentMethod>): SDKSupportedPaymentMethod? {
        paymentMethods.forEach {
            if (it.code == type) return it
        }
        return null
    }

    /**
     * A null entity gives an empty list. Otherwise it builds one ECMPAdditionalField per server
     * customer field, in the server's order.
     */
    private fun getAdditionalFieldsForPaymentMethods(paymentMethodEntity: PaymentMethodEntity?): List<ECMPAdditionalField> {
        val ecmpAdditionalFields = ArrayList<ECMPAdditionalField>()
        if (paymentMethodEntity != null) {
            paymentMethodEntity.customerFields.forEach { serverField ->
                ecmpAdditionalFields.add(ECMPAdditionalField(serverField))
            }
        }
        return ecmpAdditionalFields
    }

    /**
     * A null icons object leaves defaultUrl null through the safe call instead of failing. The
     * fields list is built fresh for each entity, so PaymentMethod instances never share one.
     */
    private fun mapPaymentMethodEntityToPaymentMethod(paymentMethodEntity: PaymentMethodEntity): PaymentMethod =
        PaymentMethod(
            name = paymentMethodEntity.name,
            fields = getAdditionalFieldsForPaymentMethods(paymentMethodEntity),
            banks = paymentMethodEntity.banks,
            isShowSaveCard = paymentMethodEntity.showSaveCard,
            paymentUrl = paymentMethodEntity.paymentUrl,
            paymentIcon = PaymentMethodIcon(defaultUrl = paymentMethodEntity.icons?.default),
            serverCardTypes = paymentMethodEntity.serverCardTypes
        )

    @JvmStatic
    fun getPaymentMethods(paymentMethods: JsonObject): List<SDKSupportedPaymentMethod> {
        val sdkSupportedPaymentMethods: MutableList<SDKSupportedPaymentMethod> = mutableListOf()

        // Each key is used only to fetch its JSON value. The type comes from the code inside the
        // decoded entity, not from the key, and the output follows the order in which keySet
        // yields the keys.
        paymentMethods.keySet().forEach {
            // A new Gson instance is created for every entry. Decoding of each value follows
            // PaymentMethodEntity's field mapping.
            val paymentMethodEntity = Gson().fromJson(paymentMethods.get(it), PaymentMethodEntity::class.java)
            // A null code classifies as UNKNOWN and is stored as an empty string, so code on the
            // result is never null.
            val sdkSupportedPaymentMethod = SDKSupportedPaymentMethod(
                method = getSDKSupportedPaymentMethod(paymentMethodEntity.code),
                paymentMethod = mapPaymentMethodEntityToPaymentMethod(paymentMethodEntity),
                translation = paymentMethodEntity.translation,
                code = paymentMethodEntity.code ?: ""
            )
            sdkSupportedPaymentMethods.add(sdkSupportedPaymentMethod)
        }

        // Removes an entry only when both conditions hold. An UNKNOWN entry that still has a
        // non-blank paymentUrl stays, as do all known types. For example, code "foo" with a URL is
        // kept, while "foo" with no URL, or a URL of only spaces, is dropped.
        sdkSupportedPaymentMethods.removeAll { paymentMethod: SDKSupportedPaymentMethod ->
            paymentMethod.method == SDKSupportedPaymentMethod.TypeMethod.UNKNOWN && paymentMethod.paymentMethod.paymentUrl.isNullOrBlank()
        }

        return sdkSupportedPaymentMethods
    }

    /**
     * Each call returns a new ArrayList, so callers may pass it straight to sort, which needs a
     * mutable list. A null type, CREDIT_CARD, GOOGLE_PAY, YANDEX_MONEY, SKRILL_WALLET,
     * WEBMONEY_LIGHT and UNKNOWN all get an empty list.
     */
    @JvmStatic
    fun getECMPFieldAPSForPaymentMethod(type: SDKSupportedPaymentMethod.TypeMethod?): List<ECMPAdditionalField> =
        when (type) {
            SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET -> getFieldsForNeteller()
            SDKSupportedPaymentMethod.TypeMethod.QIWI -> getFieldsForQiwi()
            SDKSupportedPaymentMethod.TypeMethod.DOKU -> getFieldsForDokuWallet()
            SDKSupportedPaymentMethod.TypeMethod.ALIPAY -> getFieldsForAlipay()
            SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC -> getFieldsForWebMoneyClassic()
            SDKSupportedPaymentMethod.TypeMethod.MALAYSIA,
            SDKSupportedPaymentMethod.TypeMethod.BIGC,
            SDKSupportedPaymentMethod.TypeMethod.BOOST,
            SDKSupportedPaymentMethod.TypeMethod.MCASH,
            SDKSupportedPaymentMethod.TypeMethod.THAILAND -> getFieldsForEGHLProvider()
            else -> arrayListOf()
        }

    /**
     * True for every type except CREDIT_CARD and UNKNOWN, including GOOGLE_PAY and WEBMONEY_LIGHT,
     * even though those get no fields from getECMPFieldAPSForPaymentMethod.
     */
    @JvmStatic
    fun isAPS(type: SDKSupportedPaymentMethod.TypeMethod) =
        type != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD &&
                type != SDKSupportedPaymentMethod.TypeMethod.UNKNOWN

    private fun getFieldsForDokuWallet(): List<ECMPAdditionalField> {
        val ecmpFieldAPSList: ArrayList<ECMPAdditionalField> = ArrayList()

        // The local field is reassigned for each new field. The list keeps the earlier object, so
        // later changes through field do not touch it.
        var field = ECMPAdditionalField(AdditionalFieldType.doku_customer_first_name)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        field = ECMPAdditionalField(AdditionalFieldType.doku_customer_email)
        // Marking the input as the email server type only affects this second field; the
        // first-name field keeps whatever type its constructor sets.
        field.setServerInputType(ECMPAdditionalFieldEnums.ServerType.email)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        return ecmpFieldAPSList
    }

    private fun getFieldsForAlipay(): List<ECMPAdditionalField> {
        val ecmpFieldAPSList: ArrayList<ECMPAdditionalField> = ArrayList()

        var field = ECMPAdditionalField(AdditionalFieldType.customer_first_name)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        field = ECMPAdditionalField(AdditionalFieldType.customer_last_name)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        return ecmpFieldAPSList
    }

    private fun getFieldsForWebMoneyClassic(): List<ECMPAdditionalField> {
        val ecmpFieldAPSList: ArrayList<ECMPAdditionalField> = ArrayList()

        // The account number is marked as a number input; the account type below is given a fixed
        // set of options instead.
        var field = ECMPAdditionalField(AdditionalFieldType.webmoney_account_number)
        field.setServerInputType(ECMPAdditionalFieldEnums.ServerType.number)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        field = ECMPAdditionalField(AdditionalFieldType.webmoney_account_type)
        // One option per WalletTypeWebMoney constant, in declaration order, with the title used as
        // both arguments of each option.
        field.values = WalletTypeWebMoney.values().map { AdditionalFieldOptionEntity(it.title, it.title) }.toTypedArray()
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        return ecmpFieldAPSList
    }

    private fun getFieldsForQiwi(): List<ECMPAdditionalField> {
        val ecmpFieldAPSList: ArrayList<ECMPAdditionalField> = ArrayList()

        // The only field QIWI needs, and also the one field that sortedQIWIAdditionalFields moves
        // to the front.
        var field = ECMPAdditionalField(AdditionalFieldType.qiwi_account_number)
        field.setServerInputType(ECMPAdditionalFieldEnums.ServerType.number)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        return ecmpFieldAPSList
    }

    private fun getFieldsForNeteller(): List<ECMPAdditionalField> {
        val ecmpFieldAPSList: ArrayList<ECMPAdditionalField> = ArrayList()

        var field = ECMPAdditionalField(AdditionalFieldType.neteller_account_number)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        return ecmpFieldAPSList
    }

    private fun getFieldsForEGHLProvider(): List<ECMPAdditionalField> {
        val ecmpFieldAPSList: ArrayList<ECMPAdditionalField> = ArrayList()

        // Email, first name, last name, then phone, all required. Email and phone carry server
        // input types, and both names use the constructor default.
        var field = ECMPAdditionalField(AdditionalFieldType.customer_email)
        field.setServerInputType(ECMPAdditionalFieldEnums.ServerType.email)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        field = ECMPAdditionalField(AdditionalFieldType.customer_first_name)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        field = ECMPAdditionalField(AdditionalFieldType.customer_last_name)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        field = ECMPAdditionalField(AdditionalFieldType.customer_phone)
        field.setServerInputType(ECMPAdditionalFieldEnums.ServerType.number)
        field.isRequired = true
        ecmpFieldAPSList.add(field)

        return ecmpFieldAPSList
    }

    fun sort(type: TypeMethod?, additionalFields: List<ECMPAdditionalField>) :List<ECMPAdditionalField> =
        when (type) {
            SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET -> sortedNetellerAdditionalFields(additionalFields)
            SDKSupportedPaymentMethod.TypeMethod.QIWI -> sortedQIWIAdditionalFields(additionalFields)
            SDKSupportedPaymentMethod.TypeMethod.DOKU -> sortedDokuWalletAdditionalFields(additionalFields)
            SDKSupportedPaymentMethod.TypeMethod.ALIPAY -> sortedAlipayAdditionalFields(additionalFields)
            SDKSupportedPaymentMethod.TypeMethod.THAILAND,
            SDKSupportedPaymentMethod.TypeMethod.MCASH,
            SDKSupportedPaymentMethod.TypeMethod.BOOST,
            SDKSupportedPaymentMethod.TypeMethod.BIGC,
            SDKSupportedPaymentMethod.TypeMethod.MALAYSIA -> sortedEGHLAdditionalFields(additionalFields)
            else -> additionalFields
        }

    private fun sortedEGHLAdditionalFields(additionalFields: List<ECMPAdditionalField>): List<ECMPAdditionalField> {
        // Scores each field for sortedFields. The four customer fields score -1 and move ahead of
        // everything else, but among themselves they keep their incoming order, not the order
        // listed here.
        fun comparator(field: ECMPAdditionalField): Int {
            return when (field.type) {
                ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email,
                ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name,
                ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name,
                ECMPAdditionalFieldEnums.AdditionalFieldType.customer_phone -> -1
                else -> 0
            }
        }
        return sortedFields(additionalFields, ::comparator)
    }

    private fun sortedAlipayAdditionalFields(additionalFields: List<ECMPAdditionalField>): List<ECMPAdditionalField> {
        // Same scheme with only the two name fields. For example, [customer_email,
        // customer_last_name, customer_first_name] scores [0, -1, -1] and becomes
        // [customer_last_name, customer_first_name, customer_email].
        fun comparator(field: ECMPAdditionalField): Int {
            return when (field.type) {
                ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name,
                ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name -> -1
                else -> 0
            }
        }
        return sortedFields(additionalFields, ::comparator)
    }

    private fun sortedDokuWalletAdditionalFields(additionalFields: List<ECMPAdditionalField>): List<ECMPAdditionalField> {
        fun comparator(field: ECMPAdditionalField): Int {
            // Uses the doku-specific field types, so the generic customer_first_name or
            // customer_email fields score 0 here and are not moved.
            return when (field.type) {
                ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name,
                ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_email -> -1
                else -> 0
            }
        }
        return sortedFields(additionalFields, ::comparator)
    }

    private fun sortedQIWIAdditionalFields(additionalFields: List<ECMPAdditionalField>): List<ECMPAdditionalField> {
        fun comparator(field: ECMPAdditionalField): Int {
            return when (field.type) {
                ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number -> -1
                else -> 0
            }
        }
        return sortedFields(additionalFields, ::comparator)
    }

    private fun sortedNetellerAdditionalFields(additionalFields: List<ECMPAdditionalField>): List<ECMPAdditionalField> {
        fun comparator(field: ECMPAdditionalField): Int {
            return when (field.type) {
                // neteller_security_code is also ranked first, although getFieldsForNeteller adds
                // only the account number, so it matters only for lists that contain it. For
                // example, [qiwi_account_number, neteller_security_code, neteller_account_number]
                // becomes [neteller_security_code, neteller_account_number, qiwi_account_number].
                ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_account_number,
                ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_security_code -> -1
                else -> 0
            }
        }
        return sortedFields(additionalFields, ::comparator)
    }

    /**
     * The list is cast to MutableList and sorted in place. The list passed in must therefore be
     * mutable at runtime, such as an ArrayList; otherwise sortWith throws. A priority field scores
     * -1 and any other field 0; the stable sort puts the lower score first and keeps the order
     * within a score. The `!!` throws if func returns null, which none of the comparators shown
     * here do.
     */
    private fun sortedFields(additionalFields: List<ECMPAdditionalField>, func: (field: ECMPAdditionalField) -> Int?):
        List<ECMPAdditionalField> {
        (additionalFields as MutableList<ECMPAdditionalField>).sortWith { field1, field2 -> func(field1)!!.compareTo(func(field2)!!) }
        // Returns the same object it was given, now reordered, not a copy.
        return additionalFields
    }
}
