/*
 * Accepts any text of up to 16 characters; content and emptiness are not checked.
 */
package com.weldaza.sdk.components.validators;

public class ECMPPostalCodeValidator extends ECMPStringLengthValidatorBase {

    private final int maxLength = 16;

    @Override
    public boolean isValid(String text) {
        return validateLength(maxLength, text);
    }
}
