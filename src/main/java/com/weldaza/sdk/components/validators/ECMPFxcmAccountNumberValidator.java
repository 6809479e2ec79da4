/*
 * Accepts up to 11 digits; the empty string also matches because the count starts at zero.
 */
package com.weldaza.sdk.components.validators;

import java.util.regex.Pattern;

public class ECMPFxcmAccountNumberValidator extends ECMPValidatorBase {

    private final String FXCM_ACCOUNT_REGEX = "^\\d{0,11}$";

    @Override
    public boolean isValid(String text) {
        return Pattern.matches(FXCM_ACCOUNT_REGEX, text);
    }
}
