/*
 * Maps a card number, full or partly typed, to a card brand with its allowed length range, CVV
 * length and display label. getByNumber strips spaces and stars, then pads the number with zeros
 * one digit at a time up to 16. After each step it tests the padded number against every brand
 * regex in declaration order and keeps the last brand that matched. If none matched, the final
 * number is tested once more, and a regex that fails to compile counts as no match.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CardFieldParams {

    /**
     * Declaration order decides overlaps: 6011 followed by twelve digits matches both DISCOVER and
     * MAESTRO, and DISCOVER wins because it is listed first.
     */
    FORBRUGSFORENINGEN("^600722\\d{10}$", 16, 16, "FORBRUGSFORENINGEN"),
    SOLO("^6767\\d{12}(\\d{2,3})?$", 16, 19, "SOLO"),
    SWITCH("^6759\\d{12}(\\d{2,3})?$", 16, 19, "SWITCH"),
    DISCOVER("^(6011|65\\d{2}|64[4-9]\\d)\\d{12}|(^62\\d{14})$", 13, 16, "DISCOVER"),
    BELCARD("^9112[\\d]{12}$", 16, 16, "BELCARD"),
    DANKORT("^5019\\d{12}$", 16, 16, "DANKORT"),
    MIR("^220[0-4]{1}[0-9]{12,15}$", 16, 19, "MIR"),
    /**
     * AMEX is the only brand here with a four-digit CVV; every other constant gets
     * DEFAULT_CVV_LENGTH.
     */
    AMEX("^3[47]\\d{13}$", 15, 15, 4, "AMEX"),
    MAESTRO("^(5[06-8]|6\\d)\\d{10,17}$", 13, 20, "MAESTRO"),
    CUP("^(62\\d{14,17})$", 16, 19, "CUP"),
    JCB("^35(28|29|[3-8]\\d)\\d{12}$", 16, 16, "JCB"),
    MASTER_5("^(5[1-5]\\d{4}|677189)\\d{10}$|^(222[1-9]|2[3-6]\\d{2}|27[0-1]\\d|2720)\\d{12}$", 16, 16, "MASTERCARD"),
    VISA("^4\\d{12}(\\d{3})?$", 13, 16, "VISA"),							// INFO: 13 digits old cards
    DINERS_CLUB("^3(0[0-5]|[68]\\d)\\d{11}$", 14, 14, "DINERS CLUB"),
    DEFAULT("", 16, 16, "");

    public final String regex;

    public final int minLength;
    public final int maxLength;
    public final int cvvLength;

    public final String message;
    private static final int DEFAULT_CVV_LENGTH = 3;

    CardFieldParams(String regex, int minLength, int maxLength, String message) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = DEFAULT_CVV_LENGTH;
        this.message = message;
    }

    CardFieldParams(String regex, int minLength, int maxLength, int cvvLength, String message) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = cvvLength;
        this.message = message;
    }


    //region PUBLIC
    //========================================================================================================================
    public static CardFieldParams getByNumber(String number, boolean delayDetect) {
        CardFieldParams returnParams = DEFAULT;

        if (number == null || number.length() == 0) {
            return returnParams;
        }

        number = number.replace(" ", ""); // remove all spaces
        number = number.replace("*", ""); // remove all stars

        if (delayDetect && number.length() < 6) {
            return returnParams;
        }

        // Example: "4111" matches VISA once padded to 13 digits, then matches VISA again at 16
        // digits. Numbers of 16 or more digits skip this loop entirely.
        while (number.length() < 16) {
            number = number.concat("0");

            CardFieldParams tempCardType = getCardTypeByRegex(number);

            if (tempCardType != DEFAULT) {
                returnParams = tempCardType;
            }
        }

        // Reached when no padded form matched or the loop never ran, so a 17 to 19 digit number is
        // tested as typed.
        if (returnParams == DEFAULT) {
            returnParams = getCardTypeByRegex(number);
        }

        return returnParams;
    }
    //========================================================================================================================
    //endregion

    //region PRIVATE
    //========================================================================================================================
    private static CardFieldParams getCardTypeByRegex(String number) {

        for (CardFieldParams fieldParams : CardFieldParams.values()) {
            if (isRegexMatch(number, fieldParams.regex)) {
                return fieldParams;
            }
        }

        return DEFAULT;
    }

    private static boolean isRegexMatch(String number, String pattern) {
        try {
            // The pattern is compiled on every call; a RuntimeException such as a bad pattern is
            // reported as no match.
            Pattern patt = Pattern.compile(pattern, Pattern.DOTALL);

            Matcher matcher = patt.matcher(number);
            return matcher.matches();
        } catch (RuntimeException ex) {
            return false;
        }
    }
    //========================================================================================================================
    //endregion
}
