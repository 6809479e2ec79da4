/*
 * Accepts any text of at most 100 characters, empty included; characters are not checked.
 */
package com.weldaza.sdk.components.validators;

public class ECMPString100Validator extends ECMPStringLengthValidatorBase {

    private final int maxLength = 100;

    @Override
    public boolean isValid(String text) {
        return validateLength(maxLength, text);
    }
}
