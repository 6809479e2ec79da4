/*
 * Accepts any text of at most 255 characters, empty included; characters are not checked.
 */
package com.weldaza.sdk.components.validators;

public class ECMPString255Validator extends ECMPStringLengthValidatorBase {

    private final int maxLength = 255;

    @Override
    public boolean isValid(String text) {
        return validateLength(maxLength, text);
    }
}
