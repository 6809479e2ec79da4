package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import com.weldaza.sdk.R
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.validators.ECMPPanValidator
import java.util.Calendar
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * Checks the card form of the presenter: number, holder, expiry and CVV. After every edit the
 * listener learns whether the whole form is valid.
 */
class CardHelper(
    private val presenter: PaymentTypeCardPresenter,
    val cardPan: EditText,
    val cardHolder: EditText,
    val cardCvv: EditText,
    private val listener: CardHelperListener
) {

    interface CardHelperListener {
        fun onAllFieldValidationChange(valid: Boolean)
    }

    /** The number without the spaces the field shows it with. */
    val pan: String get() = cardPan.text.toString().replace(" ", "")
    val holder: String get() = cardHolder.text.toString().trim()
    val cvv: String get() = cardCvv.text.toString()

    /** The CVV length of the card type the number shows, read by the CVV validator. */
    private val cvvLength = Ref.IntRef().apply { element = 3 }
    private val panValidator: FieldValidator
    private val holderValidator: FieldValidator
    private val cvvValidator: FieldValidator

    init {
        cardHolder.filters = arrayOf(BlockSymbolFilter(HOLDER_SYMBOLS), DashSymbolFilter, DotSymbolFilter)
        // The number is formatted and its type read before the validators see the edit.
        CardFieldManager()
        panValidator = object : FieldValidator(cardPan, PAN_FIELD_LENGTH) {
            override fun validate() = isPanValid()
        }
        holderValidator = object : FieldValidator(cardHolder, HOLDER_LENGTH) {
            override fun validate() = isHolderValid()
        }
        cvvValidator = CvvValidator(this, cvvLength, cardCvv, CVV_MAX_LENGTH)
        listOf(panValidator, holderValidator, cvvValidator).forEach { it.onChecked = ::checkValidityForListener }
    }

    fun valid() = isPanValid() && isHolderValid() && isExpiryValid() && isCvvValid()

    fun checkValidityForListener() {
        listener.onAllFieldValidationChange(valid())
    }

    /**
     * With the server's card types, the number must be of one of them, in its lengths; without
     * them, in the lengths of the brand it starts like. Its Luhn checksum must hold either way.
     */
    fun isPanValid(): Boolean {
        val number = pan
        return ECMPPanValidator().isValid(number) && panLengths(number)?.contains(number.length) == true
    }

    /** The lengths of the card type the number starts like; null for no server card type. */
    private fun panLengths(number: String): IntRange? {
        val manager = presenter.cardTypeManager
            ?: return CardFieldParams.getByNumber(number, false).let { it.minLength..it.maxLength }
        return manager.getCardTypeDefinition(number)?.let { it.minLength..it.maxLength }
    }

    fun isHolderValid() = holder.isNotEmpty()

    /**
     * Tokenize asks for no CVV; otherwise it has the length of the card type.
     */
    fun isCvvValid() = !presenter.needToValidateCVV() || cvvValidator.validate()

    /**
     * A month and a four-digit year no earlier than the current month.
     */
    fun isExpiryValid(): Boolean {
        val month = presenter.monthSelected.toIntOrNull() ?: return false
        val year = presenter.yearSelected.toIntOrNull() ?: return false
        val now = Calendar.getInstance()
        val current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
        return month in 1..12 && year * 12 + month >= current
    }

    /**
     * Keeps the number in groups of four, no longer than its card type allows, and shows the
     * type's logo and CVV length. A masked number from the server keeps its stars.
     */
    inner class CardFieldManager {
        init {
            cardPan.addTextChangedListener(PanTextWatcher(this))
            cardPan.addTextChangedListener(PaymentSystemImageWatcher())
        }

        fun handlePan(text: String) {
            val manager = presenter.cardTypeManager
            val digits = text.filter { it.isDigit() || it == '*' }
            val maxLength = panLengths(digits)?.last ?: PAN_MAX_DIGITS
            val formatted = digits.take(maxLength).chunked(4).joinToString(" ")
            if (formatted != text) {
                // The new text comes back here through the watcher.
                cardPan.setText(formatted)
                cardPan.setSelection(formatted.length)
                return
            }
            val number = digits.take(maxLength)
            cvvLength.element = manager?.getCVVLength(number) ?: EcmpUtils.getCVVLengthFor(number)
            val logo = if (manager != null) {
                manager.getResourceIdLogoCardType(number) ?: R.drawable.ecmp_card_blank
            } else {
                EcmpUtils.getCardImgIDFor(number)
            }
            presenter.cardPanIcon?.setImageResource(logo)
        }
    }

    /**
     * Checks one field: its validate() rule runs whenever the field changes or loses focus.
     */
    abstract class FieldValidator(val mEditText: EditText, maxLength: Int) {

        internal var onChecked: (() -> Unit)? = null

        init {
            mEditText.filters = mEditText.filters + InputFilter.LengthFilter(maxLength)
            mEditText.onFocusChangeListener = FieldFocusListener(this)
            mEditText.addTextChangedListener(FieldTextWatcher(this))
        }

        abstract fun validate(): Boolean

        open fun onFocusChangeInner(v: View, hasFocus: Boolean) {}

        fun handleValidation() {
            onChecked?.invoke()
        }

        open fun beforeTextChangedInner(s: CharSequence, start: Int, count: Int, after: Int) {}

        open fun afterTextChangedInner(s: Editable) {
            handleValidation()
        }
    }

    companion object {
        private const val PAN_MAX_DIGITS = 19
        /** Nineteen digits and the four spaces between their groups. */
        private const val PAN_FIELD_LENGTH = 23
        private const val HOLDER_LENGTH = 26
        private const val CVV_MAX_LENGTH = 4
        /** Latin letters, spaces, dots, apostrophes and dashes. */
        private val HOLDER_SYMBOLS = Pattern.compile("^[A-Za-z .'-]+$")
    }
}
