package com.weldaza.sdk.components.validators;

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
}
