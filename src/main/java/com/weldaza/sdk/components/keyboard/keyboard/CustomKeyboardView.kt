package com.weldaza.sdk.components.keyboard.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.keyboard.keyboard.controllers.KeyboardController
import com.weldaza.sdk.components.keyboard.keyboard.layouts.NumberKeyboardLayout

/**
 * The SDK's own keyboard for card fields, so that card data never goes through the system keyboard.
 * Registered fields open it when they take focus; it types into the focused one.
 */
class CustomKeyboardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class KeyboardType {
        NUMBER, QWERTY
    }

    /**
     * An inactive keyboard is closed and no field opens it.
     */
    var isActive = true
        set(value) {
            field = value
            if (!value) collapse()
        }
    var showDoneButton = true
    var canBeHidden = true
    var alwaysShow = false
    var color = 0
        set(value) {
            field = value
            setBackgroundColor(value)
        }
    var isExpanded = false
        private set
    var keyboardCallbacks: CustomKeyboardCallbacks? = null

    private val fields = mutableListOf<EditText>()

    init {
        visibility = GONE
    }

    /**
     * Only the number layout exists, so a field of another type keeps the system keyboard. A field
     * may be registered again; its own focus listener keeps being called.
     */
    fun registerEditText(type: KeyboardType, field: EditText) {
        if (type != KeyboardType.NUMBER) return
        if (field !in fields) fields.add(field)
        field.showSoftInputOnFocus = false
        val previous = field.onFocusChangeListener
        if (previous !is FocusListener) field.onFocusChangeListener = FocusListener(previous)
        field.setOnClickListener { if (isActive) show(field) }
    }

    /**
     * Closes the keyboard when it is open, and opens it for the focused field when it is closed.
     */
    fun translateLayout() {
        if (isExpanded) collapse() else triggerKeyboard()
    }

    fun triggerKeyboard() {
        (fields.firstOrNull { it.hasFocus() } ?: fields.firstOrNull())?.let { show(it) }
    }

    private fun show(field: EditText) {
        if (!isActive) return
        val next = fields.getOrNull(fields.indexOf(field) + 1)
        val layout = NumberKeyboardLayout(context, KeyboardController(field, next) {
            field.clearFocus()
            collapse()
        })
        layout.showDoneButton = showDoneButton
        layout.hasNextFocus = next != null
        layout.keyTextColor = ThemeManager.getInstance().theme.secureKeyboardTextColor
        layout.createKeyboard()
        removeAllViews()
        addView(layout)
        if (!isExpanded) {
            isExpanded = true
            visibility = VISIBLE
            keyboardCallbacks?.onKeyboardStateChange(true)
        }
    }

    private fun collapse() {
        if (isExpanded && (canBeHidden || !isActive) && !alwaysShow) {
            isExpanded = false
            visibility = GONE
            keyboardCallbacks?.onKeyboardStateChange(false)
        }
    }

    private inner class FocusListener(private val previous: OnFocusChangeListener?) : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            previous?.onFocusChange(v, hasFocus)
            val field = v as EditText
            if (hasFocus) {
                show(field)
            } else {
                // Focus may be moving to another registered field; close only when none has it.
                post { if (fields.none { it.hasFocus() }) collapse() }
            }
            keyboardCallbacks?.onFieldFocusChange(field, hasFocus)
        }
    }
}
