/*
 * Accepts 1 to 15 digits. The inherited filter blocks insertions that begin with a non-digit.
 */
package com.weldaza.sdk.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class ECMPAccountNumberValidator extends ECMPPhoneValidatorBase {

    private final int maxLength = 15;
    private final int minLength = 1;
    private final String PHONE_REGEX = "^[0-9]{1,15}$";

    @Override
    public boolean isValid(String text) {
        int length = text.length();
        return Pattern.matches(PHONE_REGEX, text) && length <= maxLength  && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable text) {
        // Below 15 characters any edit is kept. From 15 on, the base check deletes the last
        // character of non-matching text, such as a 16th digit.
        if (text.toString().length() >= maxLength) {
            return super.canChangeText(text);
        } else {
            return true;
        }
    }

}
