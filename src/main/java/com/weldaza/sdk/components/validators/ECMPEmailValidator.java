package com.weldaza.sdk.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * A local part, "@", and a domain with a dot and a top-level part of at least two letters.
 */
public class ECMPEmailValidator extends ECMPValidatorBase {

    private final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    @Override
    public boolean isValid(String text) {
        return Pattern.matches(EMAIL_REGEX, text);
    }

    /**
     * Partial text is kept while typing; isValid decides whether the form may be sent.
     */
    @Override
    public boolean canChangeText(Editable text) {
        return true;
    }
}
