/*
 * Accepts text up to 15 characters long; empty text is also valid.
 */
package com.weldaza.sdk.components.validators;

public class ECMPString15Validator extends ECMPStringLengthValidatorBase {

    private final int maxLength = 15;

    @Override
    public boolean isValid(String text) {
        return validateLength(maxLength, text);
    }
}
