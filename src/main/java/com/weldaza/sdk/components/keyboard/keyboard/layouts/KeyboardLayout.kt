/*
 * Base for keyboard layouts: a subclass supplies rows from createRows, built with createRow and
 * the createButton overloads, and createKeyboard stacks them vertically. Each key forwards its
 * character or special key to the controller; with a null controller, keys do nothing. Styling
 * fields are read only as each key is created, so they must be set before createKeyboard.
 */
package com.weldaza.sdk.components.keyboard.keyboard.layouts

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.weldaza.sdk.components.keyboard.keyboard.controllers.KeyboardController

/**
 * A keyboard as rows of equally weighted keys that report to the controller.
 */
abstract class KeyboardLayout(context: Context, private val controller: KeyboardController?) : LinearLayout(context) {

    var showDoneButton = true
    var hasNextFocus = false
    var keyTextColor = 0
    /**
     * setTextSize changes only keys built after it is called.
     */
    private var keyTextSize = 18f

    init {
        orientation = VERTICAL
    }

    abstract fun createRows(): List<LinearLayout>

    /**
     * Builds the rows anew, so the flags set since the last call take effect.
     */
    fun createKeyboard() {
        removeAllViews()
        createRows().forEach { addView(it) }
    }

    fun setTextSize(size: Float) {
        keyTextSize = size
    }

    fun createButton(label: String, weight: Float, c: Char): View =
        createKey(label, weight) { controller?.onKeyStroke(c) }

    fun createButton(label: String, weight: Float, key: KeyboardController.SpecialKey): View =
        createKey(label, weight) { controller?.onKeyStroke(key) }

    fun createRow(views: List<View>): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER
        row.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        views.forEach { row.addView(it) }
        return row
    }

    private fun createKey(label: String, weight: Float, onPress: () -> Unit): View {
        val button = Button(context)
        button.text = label
        button.textSize = keyTextSize
        button.isAllCaps = false
        // 0 means unset and keeps the button's default color, so fully transparent black cannot be
        // chosen.
        if (keyTextColor != 0) button.setTextColor(keyTextColor)
        button.setBackgroundColor(0)
        // Width 0 plus a weight splits the row's width proportionally, e.g. weights 1, 1 and 2
        // take a quarter, a quarter and a half.
        button.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, weight)
        button.setOnClickListener { onPress() }
        return button
    }
}
