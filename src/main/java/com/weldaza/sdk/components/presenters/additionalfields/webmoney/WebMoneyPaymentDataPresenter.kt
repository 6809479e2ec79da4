/*
 * Keeps the wallet form's state: edits are written into the shared field objects, and the payment
 * amount is converted into the chosen wallet's currency through ConvertAmountTask. This presenter
 * is the task's callback, so the outcome lands in onSuccess or onError. After each edit or result,
 * overall validity is pushed to validationFields.
 */
package com.weldaza.sdk.components.presenters.additionalfields.webmoney

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.components.tasks.convert.ConvertAmountRequest
import com.weldaza.sdk.components.tasks.convert.ConvertAmountTask
import com.weldaza.sdk.components.tasks.convert.ConvertAmountTaskCallback
import java.util.Locale
import java.util.UnknownFormatConversionException

class WebMoneyPaymentDataPresenter(
	var view: WebMoneyView?,
	val apiUrl: String,
	val fields: List<ECMPAdditionalField>,
	val sid: String,
	val currency: String,
	val amount: Long,
	val validationFields: ((Boolean) -> Unit)
) : WebMoneyPresenter, ConvertAmountTaskCallback {

	/**
	 * False until a non-null conversion arrives and reset on failure, so the form stays invalid
	 * even when every field passes.
	 */
	private var isValidConvert = false

	override fun init() {
		view?.setupView()
		view?.setupData(fields)
		// When no wallet type is chosen yet, preselect the one matching the payment currency
		fields.firstOrNull { it.type == AdditionalFieldType.webmoney_account_type }
			?.let { field ->
				if (field.value.isBlank()) {
					// Each entry whose currency matches triggers setWalletType; a currency with no
					// entry leaves the type unselected.
					WalletTypeWebMoney.values().forEach {
						if (it.currency == currency) {
							view?.setWalletType(it)
						}
					}
				}
			}
	}

	override fun changeValue(typeField: AdditionalFieldType, value: String) {
		// Throws NoSuchElementException when no field has this type.
		val field = fields.first { it.type == typeField }
		field.value = value
		checkFieldsForValidity()
	}

	override fun updateAmount(walletType: WalletTypeWebMoney) {
		val api = ApiModule.getApi(apiUrl)
		ConvertAmountTask(api, this).execute(
			ConvertAmountRequest(sid, currency, walletType.currency, amount)
		)
	}

	/**
	 * A null amount is ignored, and validity is not re-reported.
	 */
	override fun onSuccess(amount: Double?) {
		if (amount != null) {
			isValidConvert = true
			view?.updateAmountData(amount.getFormatData())
			checkFieldsForValidity()
		}
	}

	override fun onError() {
		view?.showError()
		isValidConvert = false
		checkFieldsForValidity()
	}

	private fun checkFieldsForValidity() {
		var isValid = true
		for (field in fields) {
			if (!field.isValid()) {
				isValid = false
				break
			}
		}
		// For example, all fields valid but no successful conversion yet reports false.
		validationFields.invoke(isValid && isValidConvert)
	}

	/**
	 * Uses the US locale so the decimal separator is a dot, e.g. 3.14159 becomes "3.14"; falls
	 * back to toString, then to an empty string.
	 */
	private fun Double.getFormatData(): String {
		var dataConvertAmount: String
		try {
			dataConvertAmount = String.format(Locale.US, "%.2f", this)
		} catch (ex: UnknownFormatConversionException) {
			dataConvertAmount = this.toString()
		} catch (ex: Exception) {
			dataConvertAmount = ""
		}
		return dataConvertAmount
	}
}
