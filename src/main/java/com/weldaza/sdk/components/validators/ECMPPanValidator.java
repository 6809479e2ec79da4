package com.weldaza.sdk.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * A card number: 13 to 19 digits, spaces aside, whose Luhn checksum holds.
 */
public class ECMPPanValidator extends ECMPValidatorBase {

    private final int maxLength = 19;
    private final String PAN_REGEX = "^[0-9]{13,19}$";

    @Override
    public boolean isValid(String text) {
        String pan = text.replace(" ", "");
        if (!Pattern.matches(PAN_REGEX, pan)) return false;
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            // Every second digit from the right is doubled, and 10..18 count as their digit sum.
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * A partial number is kept while typing; from 19 digits on the base class validates and trims.
     */
    @Override
    public boolean canChangeText(Editable text) {
        if (text.toString().replace(" ", "").length() >= maxLength) {
            return super.canChangeText(text);
        } else {
            return true;
        }
    }
}
