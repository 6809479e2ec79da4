/*
 * Helpers that a card payment presenter calls to show the CVV help dialog, start camera card
 * scanning, dim or enable its form, and move values between its views and its own fields. The
 * presenter passed in holds all state, and monthSelected and yearSelected link the month-year
 * picker to the formatted date field. Views read with !! must already be bound to the presenter
 * before these helpers run, or a NullPointerException is thrown.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.weldaza.sdk.ECMPActivity
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.monthyearpicker.MonthYearPickerDialog
import com.weldaza.sdk.components.monthyearpicker.MonthYearPickerDialogFragment
import com.weldaza.sdk.components.tranlsation.TranslationsManager

import io.card.payment.CardIOActivity

object PaymentTypeCardPresenterActions {
    private const val TITLE_CVV = "title_cvv"
    private const val MESSAGE_ABOUT_CVV = "message_about_cvv"
    private const val COUNT_NUMBER_YEAR = 4
    private const val COUNT_NUMBER_MONTH = 2

    fun showCVVInfo(activity: Activity) {
        val applicationContext = activity.applicationContext
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setTitle(TranslationsManager.getText(TITLE_CVV, applicationContext))
        alertDialog.setMessage(TranslationsManager.getText(MESSAGE_ABOUT_CVV, applicationContext))
        // The listener is empty, so tapping OK only closes the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), DialogInterface.OnClickListener { dialog, which -> })
        // The button is tinted in the show listener because AlertDialog builds its buttons only
        // when the dialog is shown, and getButton returns null before that.
        alertDialog.setOnShowListener {
            val buttonColor = ThemeManager.getInstance().theme.primaryTintColor
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor)
        }
        alertDialog.show()
    }

    fun showCardScanning(activity: Activity?) {
        // A null activity makes this call do nothing.
        if (activity == null) return

        val scanIntent = Intent(activity, CardIOActivity::class.java)
        // The scanner hides its logo, skips manual entry and the confirmation screen, and also
        // reads the expiry date.
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, ThemeManager.getInstance().theme.primaryTintColor)
        // The result comes back to the activity's onActivityResult under CARD_SCAN_REQUEST_CODE.
        activity.startActivityForResult(scanIntent, ECMPActivity.CARD_SCAN_REQUEST_CODE)
    }

    /**
     * True dims the card images and date field to half opacity and turns input off; false restores
     * full opacity and input. Views read with ?. may be absent, while the others must be present.
     */
    fun disableUI(presenter: PaymentTypeCardPresenter, disable: Boolean) {
        if (disable) {
            presenter.ecmp_card!!.alpha = 0.5f
            presenter.imgViewBack!!.alpha = 0.5f
            presenter.cardDate!!.alpha = 0.5f

            presenter.ecmp_card!!.isEnabled = false
            presenter.imgViewBack!!.isEnabled = false
            // The keyboard is switched through isActive instead of isEnabled.
            presenter.keyboard!!.isActive = false
            presenter.imageViewCvv?.isEnabled = false
            presenter.switchSaveCard?.isEnabled = false
            presenter.cardPan!!.isEnabled = false
            presenter.cardHolder!!.isEnabled = false
            presenter.cardDate!!.isEnabled = false
            presenter.cardCvv!!.isEnabled = false
            // The camera icon is only recolored here and is not disabled.
            presenter.imageViewCamera?.setColorFilter(ThemeManager.getInstance().theme.actionButtonDisableBackgroundColor)
        } else {
            presenter.ecmp_card!!.alpha = 1.0f
            presenter.imgViewBack!!.alpha = 1.0f
            presenter.cardDate!!.alpha = 1.0f

            presenter.ecmp_card!!.isEnabled = true
            presenter.imgViewBack!!.isEnabled = true
            presenter.keyboard!!.isActive = true
            presenter.imageViewCvv?.isEnabled = true
            presenter.switchSaveCard?.isEnabled = true
            presenter.cardPan!!.isEnabled = true
            presenter.cardHolder!!.isEnabled = true
            presenter.cardDate!!.isEnabled = true
            presenter.cardCvv!!.isEnabled = true
            presenter.imageViewCamera?.setColorFilter(ThemeManager.getInstance().theme.primaryTintColor)
        }
    }

    fun updateDateField(presenter: PaymentTypeCardPresenter) {
        // The field changes only when the month has exactly two characters and the year exactly
        // four; otherwise its text stays as it was.
        if ("" != presenter.monthSelected &&
                "" != presenter.yearSelected &&
                COUNT_NUMBER_MONTH == presenter.monthSelected!!.length &&
                COUNT_NUMBER_YEAR == presenter.yearSelected!!.length) {

            // For example, month "07" and year "2027" give "27", so the field shows "07/27".
            val yearSelected = presenter.yearSelected!!.substring(2, 4)
            val value = presenter.monthSelected + "/" + yearSelected
            presenter.cardDate!!.setText(value)
        }
    }

    fun saveCardData(presenter: PaymentTypeCardPresenter) {
        // This copies the current text of each field into presenter properties; it also reads
        // switchSaveCard with !!, unlike disableUI.
        presenter.cvv = presenter.cardCvv!!.text.toString()
        presenter.pan = presenter.cardPan!!.text.toString()
        presenter.holder = presenter.cardHolder!!.text.toString()
        presenter.isSaveCard = presenter.switchSaveCard!!.isChecked
    }

    fun createDatePickDialog(presenter: PaymentTypeCardPresenter): MonthYearPickerDialogFragment {
        // The current selection is passed in so the picker opens on the month and year already
        // chosen.
        val monthYearPickerDialogFragment = MonthYearPickerDialogFragment
                .getInstance(
                        presenter.monthSelected,
                        presenter.yearSelected,
                        null
                )

        return monthYearPickerDialogFragment
    }

    fun displayMonthYearPickerDialogFragment(presenter: PaymentTypeCardPresenter) {
        val datePickerDialog = createDatePickDialog(presenter)

        datePickerDialog.setOnDateSetListener(object : MonthYearPickerDialog.OnDateSetListener {
            // The picker hands back year and month as strings, which are stored, then formatted
            // into the date field, and then card validity is checked again.
            override fun onDateSet(year: String, monthOfYear: String) {
                presenter.monthSelected = monthOfYear
                presenter.yearSelected = year
                updateDateField(presenter)
                presenter.cardHelper!!.checkValidityForListener()
            }
        })

        // presenter.activity must be a FragmentActivity, or this cast throws a ClassCastException.
        val manager = (presenter.activity as FragmentActivity).supportFragmentManager
        datePickerDialog.show(manager, null)
    }
}
