/*
 * Accepts text that parses as an int above zero; "0", "abc" or "9999999999" fail.
 */
package com.weldaza.sdk.components.validators;

public class ECMPAboveZeroValidator extends ECMPValidatorBase {

    @Override
    public boolean isValid(String text) {
        try {
            final int number = Integer.parseInt(text);
            return (number > 0);
        } catch (final Exception ex) {
            return false;
        }
    }
}
