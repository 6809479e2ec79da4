/*
 * Resolves the SDK's display strings and switches the app locale. Plain keys go first to a
 * dictionary loaded with setLanguageDict, then to an Android string resource named ecmp_ plus the
 * key, and finally fall back to the key itself. Payment-method keys go to the first TranslationAPS
 * with a matching type instead. The chosen language lives in that same dictionary under
 * LANGUAGE_KEY, so setLanguage and setLanguageDict share one entry.
 */
package com.weldaza.sdk.components.tranlsation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.weldaza.sdk.ECMPAdditionalFieldEnums;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TranslationsManager {

    /**
     * Created on the first getInstance call and then reused by every static helper.
     */
    private static TranslationsManager INSTANCE = null;

    private TranslationsManager(){
        languageDict = new HashMap<>();
    }

    /**
     * Stays empty until setTranslationsAPS is called, so lookups by type fall straight through to
     * resources.
     */
    private List<TranslationAPS> translationsAPS = Collections.emptyList();

    /**
     * Also stores the selected language under LANGUAGE_KEY, alongside the translated strings.
     */
    private HashMap<String, String> languageDict;
    private static String LANGUAGE_KEY = "LANGUAGE_KEY";

    public static TranslationsManager getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new TranslationsManager();
        }
        return INSTANCE;
    }

    public void setTranslationsAPS(List<TranslationAPS> translationsAPS) {
        this.translationsAPS = translationsAPS;
    }

    /**
     * The language chosen with setLanguage carries over into the new dictionary.
     */
    public void setLanguageDict(HashMap<String, String> languageDict) {
        // The language is read before the maps are swapped. putIfAbsent keeps a LANGUAGE_KEY entry
        // that the incoming map already carries, and the caller's map is mutated and kept by
        // reference.
        String language = this.languageDict.get(LANGUAGE_KEY);
        this.languageDict = languageDict;
        if (language != null) languageDict.putIfAbsent(LANGUAGE_KEY, language);
    }

    public String getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod typeMethod, String key, Context context) {
        // Only the first entry with a matching type is consulted. Its answer is returned even when
        // that answer is just the key, so resources are not tried.
        for (TranslationAPS translationAPS : translationsAPS ) {
            if (translationAPS.getType().equals(typeMethod)) {
                return translationAPS.getTranslation(key);
            }
        }

        // getIdentifier returns 0 when no resource exists. For example, the key button_ok looks up
        // string ecmp_button_ok in the host app's package.
        int id = context.getResources().getIdentifier("ecmp_" + key, "string",  context.getPackageName());

        if (id > 0) {
            return context.getString(id);
        }

        return key;
    }

    /**
     * Maps additional-field types to the payment method whose translations label them; both
     * webmoney fields use WEBMONEY_CLASSIC. Any other type returns the key without any lookup.
     */
    private String getTranslationAPS(ECMPAdditionalFieldEnums.AdditionalFieldType type, String key, Context context) {
        switch (type) {
            case qiwi_account_number:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.QIWI, key, context);
            case webmoney_account_number:
            case webmoney_account_type:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC, key, context);
            case neteller_account_number:
            case neteller_security_code:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET, key, context);
            case doku_customer_email:
            case doku_customer_first_name:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.DOKU, key, context);
        }
        return key;
    }

    private String getTranslation(String key, Context context) {
        // A null from the dictionary counts as missing, so the lookup then falls through to
        // resources.
        String translation = languageDict.get(key);

        if (translation != null) {
            return translation;
        }

        int id = context.getResources().getIdentifier("ecmp_" + key, "string",  context.getPackageName());

        if (id > 0) {
            return context.getString(id);
        }

        return key;
    }

    /**
     * Static entry points that route every lookup through the shared instance.
     */
    public static String getText(String key, Context context) {
        return TranslationsManager.getInstance().getTranslation(key, context);
    }

    public static String getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType type, String key, Context context) {
        return TranslationsManager.getInstance().getTranslationAPS(type, key, context);
    }
    public static String getTextAPS(SDKSupportedPaymentMethod.TypeMethod type, String key, Context context) {
        return TranslationsManager.getInstance().getTranslationAPS(type, key, context);
    }

    /**
     * Locale errors are printed and swallowed, so the language is still recorded when the
     * configuration update fails.
     */
    public static void setLanguage(String language, Context context) {

        try {
            setupLocaleFromSettingSDK(language, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TranslationsManager.getInstance().languageDict.put(LANGUAGE_KEY, language);
    }

    private static void setupLocaleFromSettingSDK(String language, Context context) {
        // The string is used only as a language code; for example, "de" gives a locale with no
        // country.
        Locale locale = new Locale(language);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // setLocale exists from API 17; older versions assign the public field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // From API 24 the values come from a context built for the new configuration and are then
        // written into the given context's resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Context updatedContext = context.createConfigurationContext(configuration);
            context.getResources().updateConfiguration(updatedContext.getResources().getConfiguration(), updatedContext.getResources().getDisplayMetrics());

        } else {
            resources.updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Returns the stored language. Without one, it returns the resource ecmp_LANGUAGE_KEY, or else
     * the literal LANGUAGE_KEY.
     */
    public static String getLanguage(Context context) {
        return getInstance().getTranslation(LANGUAGE_KEY, context);
    }
}
