// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, which no registry here
// serves): only the members the SDK calls. It handles masks of digit blocks and literals, such as
// "[00]-[00]-[0000]": the typed digits are kept and laid into the mask as the user types.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

class MaskedTextChangedListener(
    private val format: String,
    private val field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    fun interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    /** The mask as digit slots (null) and literal characters. */
    private val slots: List<Char?> = format.filter { it != '[' && it != ']' }.map { if (it == '0') null else it }

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val digits = s.filter { it.isDigit() }.take(slots.count { it == null }).toString()
        // A literal is written only when a digit follows it, so deleting back over it works.
        val formatted = StringBuilder()
        var next = 0
        for (slot in slots) {
            if (next == digits.length) break
            if (slot == null) formatted.append(digits[next++]) else formatted.append(slot)
        }
        val text = formatted.toString()
        if (text != s.toString()) {
            formatting = true
            s.replace(0, s.length, text)
            formatting = false
            field.setSelection(text.length)
        }
        valueListener?.onTextChanged(digits.length == slots.count { it == null }, digits, text)
    }

    companion object {
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            affineFormats: List<String>,
            affinityCalculationStrategy: AffinityCalculationStrategy,
            valueListener: ValueListener?
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(primaryFormat, editText, valueListener)
            editText.addTextChangedListener(listener)
            return listener
        }
    }
}
