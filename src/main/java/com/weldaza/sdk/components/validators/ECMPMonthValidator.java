/*
 * Accepts integers 1 through 12. parseInt takes a leading sign and zeros, so "+07" and "012" pass.
 */
package com.weldaza.sdk.components.validators;

public class ECMPMonthValidator extends ECMPValidatorBase {

    @Override
    public boolean isValid(String text) {
        try {
            final int number = Integer.parseInt(text);
            return number > 0 && number <= 12;
        } catch (final Exception ex) {
            return false;
        }
    }
}
