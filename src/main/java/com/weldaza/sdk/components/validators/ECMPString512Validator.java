/*
 * Accepts any text of at most 512 characters, empty included; characters are not checked.
 */
package com.weldaza.sdk.components.validators;

public class ECMPString512Validator extends ECMPStringLengthValidatorBase {

    private final int maxLength = 512;

    @Override
    public boolean isValid(String text) {
        return validateLength(maxLength, text);
    }
}
