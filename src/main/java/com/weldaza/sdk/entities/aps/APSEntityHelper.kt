/*
 * Builds the payment entity for a chosen alternative payment method from sid, a payment id and the
 * user's additional fields. getAPSEntity switches on the method type and hands off to one private
 * builder per type. Most builders wrap every field in a CustomerEntity. getQIWIEntity,
 * getNetellerEntity and getWebMoneyClassicEntity first pull an account value out of the fields,
 * and the first two also remove that field from the caller's list before building the customer.
 * Bank-based types go through getAPSBanksEntity, which needs a bank id, and other types fall back
 * to an UNKNOWN APSBase.
 */
package com.weldaza.sdk.entities.aps

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPAdditionalFieldEnums
import com.weldaza.sdk.components.presenters.additionalfields.webmoney.WalletTypeWebMoney
import com.weldaza.sdk.entities.aps.noredirect.BigcAPS
import com.weldaza.sdk.entities.aps.noredirect.WebMoneyClassicAPS
import com.weldaza.sdk.entities.aps.redirect.AlipayRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.BoostRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.DokuWalletRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.MalaysiaRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.McashRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.NetellerWalletAPS
import com.weldaza.sdk.entities.aps.redirect.QIWIRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.SkrillWalletRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.ThailandRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.WebMoneyLightRedirectAPS
import com.weldaza.sdk.entities.aps.redirect.YandexMoneyRedirectAPS
import com.weldaza.sdk.entities.customer.CustomerEntity
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod

object APSEntityHelper {

    /**
     * The list is mutable because getQIWIEntity and getNetellerEntity remove their account field
     * from it, so the caller's list is changed after those calls; the other builders only read it.
     * Every branch returns a non-null object: unlisted types get an APSBase of type UNKNOWN with
     * an empty string.
     */
    fun getAPSEntity(
            sid: String,
            paymentId: String,
            additionalFieldList: MutableList<ECMPAdditionalField>,
            method: SDKSupportedPaymentMethod
    ): APSBase? =
            when (method.method) {
                TypeMethod.NETELLER_WALLET -> getNetellerEntity(sid, paymentId, additionalFieldList)
                TypeMethod.QIWI -> getQIWIEntity(sid, paymentId, additionalFieldList)
                TypeMethod.SKRILL_WALLET -> getSkrillWalletEntity(sid, paymentId, additionalFieldList)
                TypeMethod.DOKU -> getDokuWalletEntity(sid, paymentId, additionalFieldList)
                TypeMethod.YANDEX_MONEY -> getYandexMoneyEntity(sid, paymentId, additionalFieldList)
                TypeMethod.BIGC -> getBigcEntity(sid, paymentId, additionalFieldList)
                TypeMethod.BOOST -> getBoostEntity(sid, paymentId, additionalFieldList)
                TypeMethod.MCASH -> getMcashEntity(sid, paymentId, additionalFieldList)
                TypeMethod.ALIPAY -> getAlipayEntity(sid, paymentId, additionalFieldList)
                TypeMethod.WEBMONEY_CLASSIC -> getWebMoneyClassicEntity(sid, paymentId, additionalFieldList)
                TypeMethod.WEBMONEY_LIGHT -> getWebMoneyLightEntity(sid, paymentId, additionalFieldList)
                // The bank is the one picked from the list, or the method's only bank, which is
                // never listed; getAccountAPSBanks throws when there is neither.
                TypeMethod.MALAYSIA, TypeMethod.THAILAND -> getAPSBanksEntity(sid, paymentId, method.paymentMethod.bankId ?: method.paymentMethod.banks?.singleOrNull()?.id, additionalFieldList, method.method)
                else -> APSBase(TypeMethod.UNKNOWN, "")
            }

    /**
     * Like the other one-line builders below, this wraps every field in a CustomerEntity and sends
     * no account.
     */
    private fun getWebMoneyLightEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = WebMoneyLightRedirectAPS(sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    /**
     * The first webmoney_account_number field gives the account number, and the first
     * webmoney_account_type field, read as a WalletTypeWebMoney constant name, gives the currency
     * used as purse type. A missing type field or a value that names no constant is caught and
     * becomes an empty purse type. A missing account number ends in NoSuchElementException, and no
     * field is removed.
     */
    private fun getWebMoneyClassicEntity(
            sid: String,
            paymentId: String,
            additionalFieldList: List<ECMPAdditionalField>
    ): APSBase {
        val customer = CustomerEntity(additionalFieldList)
        for (field in additionalFieldList) {
            if (field.type == ECMPAdditionalFieldEnums.AdditionalFieldType.webmoney_account_number) {
                val wallet = try {
                    additionalFieldList.first { it.type == ECMPAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type }.value.let {
                        WalletTypeWebMoney.valueOf(it)
                    }
                } catch (e: Exception) {
                    null
                }
                val account = AccountAPS(field.value, typeWallet = wallet?.currency ?: "")
                return WebMoneyClassicAPS(sid, paymentId, customer, account)
            }
        }
        // Reached only when no field is an account number; the exception type and message are the
        // same as those of the standard library's first with a predicate.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    private fun getAlipayEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = AlipayRedirectAPS(sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    /**
     * Only MALAYSIA and THAILAND build an entity, and both need a non-null bankId. Any other type,
     * including null, gets the UNKNOWN fallback.
     */
    fun getAPSBanksEntity(
            sid: String,
            paymentId: String,
            bankId: Int?,
            additionalFieldList: List<ECMPAdditionalField>,
            type: TypeMethod?
    ): APSBase {
        return when (type) {
            TypeMethod.MALAYSIA -> getMalaysiaEntity(sid, bankId, paymentId, additionalFieldList)
            TypeMethod.THAILAND -> getThailandEntity(sid, bankId, paymentId, additionalFieldList)
            else -> APSBase(TypeMethod.UNKNOWN, "")
        }
    }

    private fun getDokuWalletEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = DokuWalletRedirectAPS(sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    private fun getYandexMoneyEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = YandexMoneyRedirectAPS(paymentId,
            sid,
            CustomerEntity(additionalFieldList))

    private fun getSkrillWalletEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = SkrillWalletRedirectAPS(sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    /**
     * Each qiwi_account_number field sets the phone with every plus sign removed, so "+123"
     * becomes "123". If there are several such fields, the last value wins, and all of them leave
     * the list. With none, the account number is an empty string.
     */
    private fun getQIWIEntity(sid: String, paymentId: String, additionalFieldList: MutableList<ECMPAdditionalField>): APSBase {
        var phone = ""

        // Iterate over a copy, since matching fields are removed from the list
        additionalFieldList.toTypedArray().forEach {
            if (it.type == ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number) {
                phone = it.value.replace("+", "")
                additionalFieldList.remove(it)
            }
        }

        val account = AccountAPS(phone)

        val customer = CustomerEntity(additionalFieldList)
        return QIWIRedirectAPS(sid, paymentId, account, customer)
    }

    /**
     * Same extraction as getQIWIEntity for neteller_account_number, but the value is kept as
     * entered. CustomerEntity is built from the list after the account field is gone.
     */
    private fun getNetellerEntity(sid: String, paymentId: String, additionalFieldList: MutableList<ECMPAdditionalField>): APSBase {

        var number = ""
        var cvv = ""

        // Iterate over a copy, since matching fields are removed from the list
        additionalFieldList.toTypedArray().forEach {
            if (it.type == ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_account_number) {
                number = it.value
                additionalFieldList.remove(it)
            }
        }
        val account = AccountAPS(number)
        val customer = CustomerEntity(additionalFieldList)
        return NetellerWalletAPS(sid, paymentId, account, customer)
    }

    private fun getBigcEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = BigcAPS(
            sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    private fun getBoostEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = BoostRedirectAPS(
            sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    private fun getMcashEntity(sid: String, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = McashRedirectAPS(
            sid,
            paymentId,
            CustomerEntity(additionalFieldList))

    private fun getMalaysiaEntity(sid: String, bankId: Int?, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = MalaysiaRedirectAPS(
            sid,
            paymentId,
            getAccountAPSBanks(bankId),
            CustomerEntity(additionalFieldList))

    private fun getThailandEntity(sid: String, bankId: Int?, paymentId: String, additionalFieldList: List<ECMPAdditionalField>) = ThailandRedirectAPS(
            sid,
            paymentId,
            getAccountAPSBanks(bankId),
            CustomerEntity(additionalFieldList))

    /**
     * A null bankId throws NullPointerException here, so a bank-based entity cannot be built
     * without a bank.
     */
    private fun getAccountAPSBanks(bankId: Int?): AccountAPS = AccountAPS(bankId = bankId!!)
}
