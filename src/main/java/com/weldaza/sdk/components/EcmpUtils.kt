/*
 * Gathers stateless helpers used across the SDK screens: keyboard hiding, logging wrappers, card
 * icon and CVV lookups, masked-number and amount formatting, a network check, the payment
 * information dialog and the result broadcast. Logging is currently silent, because every wrapper
 * ends in the no-op log or logE. The payment information dialog depends on PaymentInformation.init
 * having built its rows beforehand.
 */
package com.weldaza.sdk.components

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Parcelable
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.sdk.R
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParamsLogo
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import java.util.Locale

object EcmpUtils {

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without a focused view there is no window token, so the keyboard is left untouched.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Logging is switched off: kept as a no-op.
    @JvmStatic
    fun log(log: String?) {
    }

    // Logging is switched off: kept as a no-op.
    private fun logE(log: String?) {
    }

    @JvmStatic
    fun logError(log: String) {
        // The separators and the message all go to logE, so this call produces no output; logOut
        // and logIn behave the same way through log.
        logE("---------------------------------------------------------------")
        logE(log)
        logE("---------------------------------------------------------------")
    }

    @JvmStatic
    fun logOut(log: String?) {
        log("SEND >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        log(log)
        log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
    }

    @JvmStatic
    fun logIn(log: String?) {
        log("RECEIVE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")
        log(log)
        log("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")
    }

    fun getCardImgIDFor(number: String?): Int {
        // Both card helpers ask CardFieldParamsLogo.getByNumber with false and read a single field
        // of its result.
        val params = CardFieldParamsLogo.getByNumber(number, false)
        return params.iconExtra
    }

    fun getCVVLengthFor(number: String?): Int {
        val params = CardFieldParamsLogo.getByNumber(number, false)
        return params.cvvLength
    }

    @JvmStatic
    fun getNumberFormatted(number: String): String {
        var out = number.replace("*", "\u2022")
        // Example: "411111******1234" becomes "411111••••••1234"; its last 8 characters are
        // "••••1234", and a space at index 4 gives "•••• 1234". Inputs of 8 characters or fewer
        // are returned without the space.
        if (out.length > 8) {
            out = out.substring(out.length - 8)
            out = insert(out, ' ', 4)
        }

        return out
    }

    private fun insert(input: String, tbi: Char, index: Int): String {
        return input.substring(0, index) + tbi + input.substring(index, input.length)
    }

    @JvmStatic
    fun getFormattedAmount(amount: Long): String {
        // The amount is read as hundredths: 12345 becomes "123.45", and Locale.US keeps the dot
        // whatever the device locale is.
        return String.format(Locale.US, "%.2f", amount / 100.0)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Any non-null active network counts as available; its connection state is not inspected.
        return (activeNetworkInfo != null)
    }

    @JvmStatic
    fun showPaymentInfo(activity: Activity) {
        // The rows come from PaymentInformation.instance, so before init the adapter receives null
        // items. Any exception is printed, and no dialog is shown.
        try {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(TranslationsManager.getText("title_payment_information_screen", activity))
            // A null listener means the OK button only dismisses the dialog.
            builder.setPositiveButton(TranslationsManager.getText("button_ok", activity), null)
            val inflater = activity.layoutInflater
            val convertView = inflater.inflate(R.layout.ecmp_payment_information_dialog_layout, null)
            builder.setView(convertView)
            val rv = convertView.findViewById<RecyclerView>(R.id.paymentInformationItems)
            val adapter = PaymentInformationListAdapter(activity, PaymentInformation.instance?.items)
            rv.layoutManager = LinearLayoutManager(activity)
            rv.adapter = adapter

            builder.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The method is responsible for creating a sending broadcast callback
     *
     * @param context The Context context for the method implementation.
     * @param data The Parcelable data for the embedded callback within params.
     * @param key The Key for the embedded callback within params.
     */
    @JvmStatic
    fun sendCallback(context: Context, key: String, data: Parcelable) {
        // Receivers must register for this action and read the extra under the same key. Only the
        // host app's own receivers get it.
        val callbackIntent = Intent("com.weldaza.sdk.callback")
        callbackIntent.setPackage(context.packageName)
        callbackIntent.putExtra(key, data)
        context.sendBroadcast(callbackIntent)
    }
}
