/*
 * Accepts one to three digits, so "0" and "999" both pass; no numeric range is checked.
 */
package com.weldaza.sdk.components.validators;

import java.util.regex.Pattern;

public class ECMPMinAgeValidator extends ECMPValidatorBase {

    private final String MIN_AGE_REGEX = "^\\d{1,3}$";

    @Override
    public boolean isValid(String text) {
        return Pattern.matches(MIN_AGE_REGEX, text);
    }

}
