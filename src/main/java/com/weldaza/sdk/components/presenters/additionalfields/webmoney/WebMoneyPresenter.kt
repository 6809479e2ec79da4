/*
 * Presenter operations: initial setup, recording a field edit, and converting the amount into a
 * wallet's currency.
 */
package com.weldaza.sdk.components.presenters.additionalfields.webmoney

import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType

interface WebMoneyPresenter {
	fun init()
	fun changeValue(typeField: AdditionalFieldType, value: String)
	fun updateAmount(walletType: WalletTypeWebMoney)
}
