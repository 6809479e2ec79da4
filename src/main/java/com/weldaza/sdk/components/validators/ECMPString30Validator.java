/*
 * Accepts text up to 30 characters long; empty text is also valid.
 */
package com.weldaza.sdk.components.validators;

public class ECMPString30Validator extends ECMPStringLengthValidatorBase {

    private final int maxLength = 30;

    @Override
    public boolean isValid(String text) {
        return validateLength(maxLength, text);
    }
}
