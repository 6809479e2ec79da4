/*
 * Binds the wallet form's Android views to a WebMoneyPresenter: it finds the account number and
 * account type elements plus a text view for the converted amount, themes them, and forwards edits
 * to the presenter. presenter must be assigned before init, because init and every listener reach
 * it through a nullable reference and do nothing while it is null. setupView has to run before
 * setupData and setWalletType, since those act on the elements it looks up. lastEditElement
 * records whichever element changed last.
 */
package com.weldaza.sdk.components.presenters.additionalfields.webmoney

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType
import com.weldaza.sdk.R
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod

class WebMoneyPaymentDataView(
	internal val view: View, internal var lastEditElement: ECMPAdditionalFieldElement? = null
) : WebMoneyView {

	/**
	 * Translation key for the converted-amount label, read both at setup and on every amount
	 * update.
	 */
	private val CONVERT_AMOUNT_DESCRIPTION = "real_amount"

	private var accountNumber: ECMPAdditionalFieldElement? = null
	private var accountType: ECMPAdditionalFieldElement? = null
	private var convertAmount: TextView? = null
	internal var presenter: WebMoneyPresenter? = null

	companion object {
		internal fun newInstance(
			webMoneyView: View, lastEditElement: ECMPAdditionalFieldElement? = null
		): WebMoneyPaymentDataView {
			return WebMoneyPaymentDataView(webMoneyView, lastEditElement)
		}
	}

	override fun init() {
		presenter?.init()
	}

	override fun setupView() {
		accountNumber =
			view.findViewById<ECMPAdditionalFieldElement>(R.id.ecmp_field_account_number)
		accountType = view.findViewById<ECMPAdditionalFieldElement>(R.id.ecmp_field_account_type)

		convertAmount =
			view.findViewById<TextView>(R.id.ecmp_tv_webmoney_convert_amount_description).also {
				it?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
				it?.setBackgroundColor(ThemeManager.getInstance().theme.fieldBackgroundColor)
				// The initial label is the translated text plus ": " with no amount;
				// updateAmountData later replaces the whole text.
				it?.text = (TranslationsManager.getTextAPS(
					SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC,
					CONVERT_AMOUNT_DESCRIPTION, view.context
				) + ": ")
			}

		(view.findViewById<FrameLayout>(R.id.ecmp_webmoney_convert_amount_description).background as GradientDrawable)
			.setColor(ThemeManager.getInstance().theme.fieldBackgroundColor
			)
		// Must follow the lookups above, since the listeners attach to the elements just assigned.
		setupListener()
	}

	private fun setupListener() {
		// Both callbacks ignore beingEditing; valueDidChange passes the element's current value
		// on, skipping it when the field or value is null.
		accountNumber?.setCallback(object : ECMPAdditionalFieldElement.ECMPAdditionalFieldCallback {
			override fun beingEditing(element: ECMPAdditionalFieldElement?) {}

			override fun valueDidChange() {
				lastEditElement = accountNumber
				accountNumber?.field?.value?.let {
					presenter?.changeValue(
						AdditionalFieldType.webmoney_account_number, it
					)
				}
			}
		})

		accountType?.setCallback(object : ECMPAdditionalFieldElement.ECMPAdditionalFieldCallback {
			override fun beingEditing(element: ECMPAdditionalFieldElement?) {}

			override fun valueDidChange() {
				lastEditElement = accountType

				accountType?.field?.value?.let { value ->
					presenter?.changeValue(AdditionalFieldType.webmoney_account_type, value)
					try {
						// valueOf expects an enum constant name, e.g. "WMZ" maps to WMZ; any other
						// value throws, the error is logged, and the field change already recorded
						// stays but no conversion runs.
						presenter?.updateAmount(WalletTypeWebMoney.valueOf(value))
					} catch (ex: Exception) {
						ex.message?.let { EcmpUtils.logError(it) }
					}
				}
			}
		})
	}

	/**
	 * Fields of other types are skipped; if two fields share a type, the later one is set up last.
	 */
	override fun setupData(fields: List<ECMPAdditionalField>) {
		fields.forEach {
			when (it.type) {
				AdditionalFieldType.webmoney_account_number -> accountNumber?.setupField(
					it,
					SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC
				)

				AdditionalFieldType.webmoney_account_type -> accountType?.setupField(
					it,
					SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC
				)

				else -> {}
			}
		}
	}

	override fun setWalletType(type: WalletTypeWebMoney) {
		// Picks the option whose name equals the wallet type's title.
		accountType?.field?.values?.indexOfFirst { it.name == type.title }?.let {
			accountType?.selectValue(it)
		}
	}

	@SuppressLint("SetTextI18n")
	override fun updateAmountData(amountData: String) {
		// For example, "12.50" shows as the translated label followed by " : 12.50".
		convertAmount?.text =
			TranslationsManager.getTextAPS(
				SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC,
				CONVERT_AMOUNT_DESCRIPTION, view.context
			) + " : $amountData"
	}

	/**
	 * Only the two input elements are toggled; the amount text is unaffected.
	 */
	override fun disableUI(isDisable: Boolean) {
		accountNumber?.disableUI(isDisable)
		accountType?.disableUI(isDisable)
	}

	@SuppressLint("ShowToast")
	override fun showError() {
		// The message is a fixed English string rather than a translation.
		Toast.makeText(view.context, "Convert value failed", Toast.LENGTH_SHORT).show()
	}
}
