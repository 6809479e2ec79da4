/*
 * Holds one payment method's key-to-text map and answers lookups from it, giving back the key
 * itself when the map has no entry.
 */
package com.weldaza.sdk.components.tranlsation;

import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.Map;

public class TranslationAPS {

    private SDKSupportedPaymentMethod.TypeMethod type;
    private Map<String, String> translation;

    public TranslationAPS(SDKSupportedPaymentMethod.TypeMethod type,  Map<String, String> translation) {
        this.type = type;
        this.translation = translation;
    }

    public SDKSupportedPaymentMethod.TypeMethod getType() {
        return type;
    }

    /**
     * A key that is present but mapped to null returns null, because containsKey still reports it.
     */
    String getTranslation(String key) {
        if (!translation.containsKey(key)) {
            return key;
        }
        return translation.get(key);
    }
}
