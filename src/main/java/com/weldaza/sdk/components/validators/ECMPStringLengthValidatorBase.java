/*
 * A package-private length check shared by the string validators: true when the length does not
 * exceed maxLength.
 */
package com.weldaza.sdk.components.validators;

class ECMPStringLengthValidatorBase extends ECMPValidatorBase {

    boolean validateLength(int maxLength, String text) {
        return text.length() <= maxLength;
    }

}
