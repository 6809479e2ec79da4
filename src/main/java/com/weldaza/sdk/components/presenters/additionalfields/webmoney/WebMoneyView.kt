/*
 * Lets the presenter build the form, preselect a wallet, show converted amounts, toggle input and
 * report conversion failure.
 */
package com.weldaza.sdk.components.presenters.additionalfields.webmoney

import com.weldaza.sdk.ECMPAdditionalField

interface WebMoneyView {
	fun init()
	fun setupView()
	fun setupData(fields: List<ECMPAdditionalField>)
	fun setWalletType(type: WalletTypeWebMoney)
	fun updateAmountData(amountData: String)
	fun disableUI(isDisable: Boolean)
	fun showError()
}
