/*
 * Keeps the base isValid, which accepts everything, so canChangeText returns true at any length
 * and never trims.
 */
package com.weldaza.sdk.components.validators;

import android.text.Editable;

public class ECMPSSNValidator extends ECMPValidatorBase {

    private final int maxLength = 4;

    @Override
    public boolean canChangeText(Editable text) {
        if (text.toString().length() >= maxLength) {
            return super.canChangeText(text);
        } else {
            return true;
        }
    }
}
