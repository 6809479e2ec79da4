/*
 * Picks the card-brand icon for a full or partly typed number, with the same regex, length range
 * and CVV length per brand as the label enum. getByNumber removes spaces and stars, then appends
 * zeros one at a time until the number has 16 digits. After each step it runs the regexes in
 * declaration order, and the last non-DEFAULT brand found is returned. Only if none was found is
 * the final number checked once more; DEFAULT carries a blank card drawable.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import com.weldaza.sdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CardFieldParamsLogo {

    FORBRUGSFORENINGEN("^600722\\d{10}$",				16, 16,							R.drawable.ecmp_ic_forbrugsforeningen),
    SOLO("^6767\\d{12}(\\d{2,3})?$",					16, 19,							R.drawable.ecmp_ic_visa,						R.drawable.ecmp_ic_visa_2, true),
    SWITCH("^6759\\d{12}(\\d{2,3})?$",					16, 19,							R.drawable.ecmp_ic_switch),
    DISCOVER("^(6011|65\\d{2}|64[4-9]\\d)\\d{12}|(^62\\d{14})$", 13, 16,				R.drawable.ecmp_ic_discover),
    BELCARD("^9112[\\d]{12}$",							16, 16,							R.drawable.ecmp_ic_belcard),
    DANKORT("^5019\\d{12}$",							16, 16,							R.drawable.ecmp_ic_dankort),
    MIR("^220[0-4]{1}[0-9]{12,15}$",					16, 19,							R.drawable.ecmp_ic_mir),
    /**
     * The five-argument constructor is used only here, giving AMEX a CVV length of 4.
     */
    AMEX("^3[47]\\d{13}$",								15, 15, 4,						R.drawable.ecmp_ic_amex),
    MAESTRO("^(5[06-8]|6\\d)\\d{10,17}$",				13, 20,
            R.drawable.ecmp_ic_maestro, R.drawable.ecmp_ic_maestro_2, true),
    CUP("^(62\\d{14,17})$",								16, 19, R.drawable.ecmp_ic_unionpay),
    JCB("^35(28|29|[3-8]\\d)\\d{12}$",					16, 16, R.drawable.ecmp_ic_jcb),
    MASTER_5("^(5[1-5]\\d{4}|677189)\\d{10}$|^(222[1-9]|2[3-6]\\d{2}|27[0-1]\\d|2720)\\d{12}$", 16, 16,
            R.drawable.ecmp_ic_master, R.drawable.ecmp_ic_master_2, true),
    VISA("^4\\d{12}(\\d{3})?$",							13, 16, R.drawable.ecmp_ic_visa, R.drawable.ecmp_ic_visa_2, true),
    DINERS_CLUB("^3(0[0-5]|[68]\\d)\\d{11}$",			14, 14, R.drawable.ecmp_ic_dinerclub),
    DEFAULT("",											16, 16, R.drawable.ecmp_card_blank);

    public final String regex;

    public final int minLength;
    public final int maxLength;
    public final int cvvLength;

    /**
     * icon is the main drawable. iconExtra equals icon unless the six-argument constructor
     * supplies a second drawable, and returnIconExtra marks the constants that supply one.
     */
    public int icon;
    public final int iconExtra;
    public final boolean returnIconExtra;
    private static final int DEFAULT_CVV_LENGTH = 3;

    /**
     * Used by SOLO, MAESTRO, MASTER_5 and VISA, the four constants with a distinct second icon.
     */
    CardFieldParamsLogo(String regex, int minLength, int maxLength, int icon, int iconExtra, boolean returnIconExtra) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = DEFAULT_CVV_LENGTH;
        this.icon = icon;
        this.iconExtra = iconExtra;
        this.returnIconExtra = returnIconExtra;
    }

    /**
     * Without a second drawable, iconExtra repeats icon and returnIconExtra is false.
     */
    CardFieldParamsLogo(String regex, int minLength, int maxLength, int icon) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = DEFAULT_CVV_LENGTH;
        this.icon = icon;
        this.iconExtra = icon;
        this.returnIconExtra = false;
    }

    CardFieldParamsLogo(String regex, int minLength, int maxLength, int cvvLength, int icon) {
        this.regex = regex;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = cvvLength;
        this.icon = icon;
        this.iconExtra = icon;
        this.returnIconExtra = false;
    }

    //region PUBLIC
    //========================================================================================================================
    public static CardFieldParamsLogo getByNumber(String number, boolean delayDetect) {
        CardFieldParamsLogo returnParams = DEFAULT;

        if (number == null || number.length() == 0) {
            return returnParams;
        }

        number = number.replace(" ", ""); // remove all spaces
        number = number.replace("*", ""); // remove all stars

        // With delayDetect, DEFAULT is returned until at least six characters remain after
        // stripping.
        if (delayDetect && number.length() < 6) {
            return returnParams;
        }

        // Example: "5019" matches MAESTRO when padded to 13, 14 and 15 digits, then DANKORT at 16
        // digits, because DANKORT is listed before MAESTRO. The later match overwrites the earlier
        // ones, so the result is DANKORT.
        while (number.length() < 16) {
            number = number.concat("0");

            CardFieldParamsLogo tempCardType = getCardTypeByRegex(number);

            if (tempCardType != DEFAULT) {
                returnParams = tempCardType;
            }
        }

        // Covers input already 16 digits or longer, where the loop never runs, and padded input
        // that matched nothing.
        if (returnParams == DEFAULT) {
            returnParams = getCardTypeByRegex(number);
        }

        return returnParams;
    }
    //========================================================================================================================
    //endregion

    //region PRIVATE
    //========================================================================================================================
    private static CardFieldParamsLogo getCardTypeByRegex(String number) {

        // The first match in values() order wins, so moving a constant can change which brand an
        // overlapping number gets.
        for (CardFieldParamsLogo fieldParams : CardFieldParamsLogo.values()) {
            if (isRegexMatch(number, fieldParams.regex)) {
                return fieldParams;
            }
        }

        return DEFAULT;
    }

    private static boolean isRegexMatch(String number, String regex) {
        try {
            // No compiled pattern is cached; any RuntimeException thrown while compiling or
            // matching yields false.
            Pattern patt = Pattern.compile(regex, Pattern.DOTALL);

            Matcher matcher = patt.matcher(number);
            return matcher.matches();
        } catch (RuntimeException ex) {
            return false;
        }
    }
    //========================================================================================================================
    //endregion
}
