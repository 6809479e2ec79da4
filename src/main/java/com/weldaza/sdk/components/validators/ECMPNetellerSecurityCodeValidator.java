/*
 * Accepts exactly six digits. It extends the plain base, so no digit input filter applies.
 */
package com.weldaza.sdk.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class ECMPNetellerSecurityCodeValidator extends ECMPValidatorBase {

    private final int maxLength = 6;
    private final int minLength = 6;
    private final String PHONE_REGEX = "^[0-9]{6}$";

    @Override
    public boolean isValid(String text) {
        int length = text.length();
        return Pattern.matches(PHONE_REGEX, text) && length <= maxLength  && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable text) {
        // Under six characters edits stay untouched. At six or more, the base check deletes the
        // last character whenever the text stops matching, such as a seventh digit.
        if (text.toString().length() >= maxLength) {
            return super.canChangeText(text);
        } else {
            return true;
        }
    }

}
