package com.weldaza.sdk.components.keyboard.keyboard.controllers

import android.view.View
import android.widget.EditText

/**
 * Types the keys of the custom keyboard into the field that has it: characters at the cursor,
 * backspace before it, next to the following field, done to close the keyboard.
 */
class KeyboardController(
    private val field: EditText,
    private val nextField: EditText?,
    private val onDone: () -> Unit
) {

    enum class SpecialKey {
        BACKSPACE, NEXT, DONE
    }

    fun onKeyStroke(c: Char) {
        val text = field.text
        val start = field.selectionStart.coerceAtLeast(0)
        val end = field.selectionEnd.coerceAtLeast(0)
        text.replace(minOf(start, end), maxOf(start, end), c.toString())
    }

    fun onKeyStroke(key: SpecialKey) {
        when (key) {
            SpecialKey.BACKSPACE -> {
                val text = field.text
                val start = field.selectionStart.coerceAtLeast(0)
                val end = field.selectionEnd.coerceAtLeast(0)
                if (start != end) text.delete(minOf(start, end), maxOf(start, end))
                else if (start > 0) text.delete(start - 1, start)
            }
            SpecialKey.NEXT -> nextField?.requestFocus(View.FOCUS_FORWARD)
            SpecialKey.DONE -> onDone()
        }
    }
}
