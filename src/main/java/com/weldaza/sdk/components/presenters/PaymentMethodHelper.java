/*
 * Provides static helpers that map a payment method type to its fields, entry, logo, name and
 * tint. The two lookups scan the supported-methods list and return the first entry whose type
 * equals the requested one. Logo choice switches between two drawable sets by a theme flag, with
 * separate flags for the selection screen and the payment screen.
 */
package com.weldaza.sdk.components.presenters;

import android.content.Context;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodHelper {
    /**
     * Returns the fields of the first match; with no match, or an empty list, it returns a new
     * empty list.
     */
    public static List<ECMPAdditionalField> getAdditionalFieldsForPaymentMethod(TypeMethod paymentMethod, List<SDKSupportedPaymentMethod> paymentMethods) {
        for (SDKSupportedPaymentMethod supportedMethod : paymentMethods) {
            if (supportedMethod.getMethod().equals(paymentMethod)) {
                return supportedMethod.getPaymentMethod().getFields();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Returns null when no entry matches, so callers must check; with duplicates the first one
     * wins.
     */
    public static SDKSupportedPaymentMethod getSDKSupportedPaymentMethod(TypeMethod paymentType, List<SDKSupportedPaymentMethod> paymentMethods) {
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getMethod().equals(paymentType)) {
                return paymentMethod;
            }
        }

        return null;
    }

    public static int getPaymentMethodOnSelectionLogo(TypeMethod paymentMethod, String language) {
        // When the flag is set, getLogoForDarkTheme supplies the "_light" drawables; otherwise
        // getLogoForLightTheme is used.
        boolean showLightAPSLogosOnSelection = ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection;
        if (showLightAPSLogosOnSelection) {
            return getLogoForDarkTheme(paymentMethod, language);
        }

        return getLogoForLightTheme(paymentMethod, language);
    }

    /**
     * Same choice as getPaymentMethodOnSelectionLogo but with the payment-screen flag, so the two
     * screens can show different sets.
     */
    public static int getPaymentMethodOnPaymentLogo(TypeMethod paymentMethod, String language) {
        boolean showLightAPSLogosOnPayment = ThemeManager.getInstance().getTheme().showLightAPSLogosOnPayment;
        if (showLightAPSLogosOnPayment) {
            return getLogoForDarkTheme(paymentMethod, language);
        }

        return getLogoForLightTheme(paymentMethod, language);
    }

    /**
     * Types not listed, such as UNKNOWN, get the default APS logo. Switching on a null type throws
     * a NullPointerException.
     */
    private static int getLogoForLightTheme(TypeMethod paymentMethod, String language) {
        switch (paymentMethod) {
            case NETELLER_WALLET:
                return R.drawable.ecmp_neteller_logo;
            case QIWI:
                return R.drawable.ecmp_qiwi_logo;
            case CREDIT_CARD:
                return R.drawable.ecmp_new_card_logo;
            case SKRILL_WALLET:
                return R.drawable.ecmp_skrill_icon;
            case DOKU:
                return R.drawable.ecmp_doku_icon;
            case YANDEX_MONEY:
                // The match is exact, so "RU" or "ru-RU" gets the English logo, and a null
                // language throws here.
                return language.equals("ru") ? R.drawable.ecmp_logo_yandex_ru : R.drawable.ecmp_logo_yandex_en;
            case MALAYSIA:
                return R.drawable.ecmp_malaysia_logo;
            case BIGC:
                return R.drawable.ecmp_bigc_logo;
            case MCASH:
                return R.drawable.ecmp_mcash_logo;
            case BOOST:
                return R.drawable.ecmp_boost_logo;
            case THAILAND:
                return R.drawable.ecmp_thailand_logo;
            case ALIPAY:
                return R.drawable.ecmp_alipay_logo;
            case WEBMONEY_CLASSIC:
            case WEBMONEY_LIGHT:
                return R.drawable.ecmp_webmoney_logo;
            case DEFAULT_BANK:
                return R.drawable.ecmp_default_logo_bank;
            default:
                return R.drawable.ecmp_default_aps_logo;
        }
    }

    /**
     * "_light" variants of the getLogoForLightTheme mapping. DOKU and YANDEX_MONEY use the same drawables in
     * both sets.
     */
    private static int getLogoForDarkTheme(TypeMethod paymentMethod, String language) {
        switch (paymentMethod) {
            case NETELLER_WALLET:
                return R.drawable.ecmp_neteller_logo_light;
            case QIWI:
                return R.drawable.ecmp_qiwi_logo_light;
            case CREDIT_CARD:
                return R.drawable.ecmp_new_card_logo_light;
            case SKRILL_WALLET:
                return R.drawable.ecmp_skrill_logo_light;
            case DOKU:
                return R.drawable.ecmp_doku_icon;
            case YANDEX_MONEY:
                return language.equals("ru") ? R.drawable.ecmp_logo_yandex_ru : R.drawable.ecmp_logo_yandex_en;
            case MALAYSIA:
                return R.drawable.ecmp_malaysia_logo_light;
            case BIGC:
                return R.drawable.ecmp_bigc_logo_light;
            case MCASH:
                return R.drawable.ecmp_mcash_logo_light;
            case BOOST:
                return R.drawable.ecmp_boost_logo_light;
            case THAILAND:
                return R.drawable.ecmp_thailand_logo_light;
            case ALIPAY:
                return R.drawable.ecmp_alipay_logo_light;
            case WEBMONEY_CLASSIC:
            case WEBMONEY_LIGHT:
                return R.drawable.ecmp_webmoney_logo_light;
            case DEFAULT_BANK:
                return R.drawable.ecmp_default_bank_light;
            default:
                return R.drawable.ecmp_default_aps_logo_light;
        }
    }

    /**
     * For cards, key is looked up as a translation key. MALAYSIA, THAILAND and UNKNOWN show the
     * name carried by the method itself; every other type goes through getTextAPS.
     */
    public static String getPaymentMethodName(SDKSupportedPaymentMethod paymentMethod, Context context, String key) {
        // For APS types the same key is passed to getTextAPS together with the type.
        switch (paymentMethod.getMethod()) {
            case CREDIT_CARD:
                return TranslationsManager.getText(key, context);
            case MALAYSIA:
            case THAILAND:
            case UNKNOWN:
                return paymentMethod.getPaymentMethod().getName();
            default:
                return TranslationsManager.getTextAPS(paymentMethod.getMethod(), key, context);
        }
    }

    /**
     * Only CREDIT_CARD gets a tint, the theme's primary color; every other type gets 0.
     */
    public static int getPaymentMethodTint(TypeMethod paymentMethod) {
        switch (paymentMethod) {
            case CREDIT_CARD:
                return ThemeManager.getInstance().getTheme().primaryTintColor;
        }

        return 0;
    }
}
