/*
 * Accepts letters, digits and spaces up to 9 characters. The regex needs at least one character,
 * so empty text fails isValid.
 */
package com.weldaza.sdk.components.validators;

import java.util.regex.Pattern;

public class ECMPAvsPostCodeValidator extends ECMPValidatorBase  {

    private final int maxLength = 9;

    private final String CLARIFICATION_ZIP_REGEX = "^[A-Za-z0-9 ]+$";

    @Override
    public boolean isValid(String text) {
        int length = text.length();
        return Pattern.matches(CLARIFICATION_ZIP_REGEX, text) && length <= maxLength;
    }
}
