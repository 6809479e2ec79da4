/*
 * Accepts 4 to 24 digits, and the inherited filter blocks insertions that begin with a non-digit.
 */
package com.weldaza.sdk.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class ECMPMobilePhoneValidator extends ECMPPhoneValidatorBase {

    private final int maxLength = 24;
    private final int minLength = 4;
    private final String PHONE_REGEX = "^[0-9]{4,24}$";

    @Override
    public boolean isValid(String text) {
        int length = text.length();
        return Pattern.matches(PHONE_REGEX, text) && length <= maxLength  && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable text) {
        // Below 24 characters edits are never undone, so a short number can be typed digit by
        // digit. From 24 on, the base check trims a 25th digit.
        if (text.toString().length() >= maxLength) {
            return super.canChangeText(text);
        } else {
            return true;
        }
    }

}
