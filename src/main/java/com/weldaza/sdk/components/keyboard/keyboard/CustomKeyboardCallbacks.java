/*
 * Reports when the keyboard is shown or hidden and when an EditText field gains or loses focus.
 */
package com.weldaza.sdk.components.keyboard.keyboard;

import android.widget.EditText;

public interface CustomKeyboardCallbacks {
    void onKeyboardStateChange(boolean shown);
    void onFieldFocusChange(EditText field, boolean focus);
}
