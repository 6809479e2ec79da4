package com.weldaza.sdk.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * A Neteller account is named by a 12-digit phone number or by an email.
 */
public class ECMPNetellerAccountNumberValidator extends ECMPValidatorBase {

    private final String PHONE_REGEX = "^[0-9]{12}$";

    @Override
    public boolean isValid(String text) {
        return Pattern.matches(PHONE_REGEX, text) || new ECMPEmailValidator().isValid(text);
    }

    /**
     * Partial text is kept while typing; isValid decides whether the form may be sent.
     */
    @Override
    public boolean canChangeText(Editable text) {
        return true;
    }
}
