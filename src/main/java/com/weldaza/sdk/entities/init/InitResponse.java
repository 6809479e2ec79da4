/*
 * Holds the parsed answer to payment initialisation: session id, payment, saved accounts, raw
 * payment-method JSON and three string maps. Most getters return fields as stored, so
 * getSavedAccounts and getPaymentMethods may return null; getTranslations falls back to an empty
 * map, and the two logo getters turn their maps into arrays of LogoCardType and SecureLogo
 * objects.
 */
package com.weldaza.sdk.entities.init;

import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InitResponse extends BaseResponse {
    @SerializedName("paymentMethods")
    private final JsonObject paymentMethods;

    @SerializedName("savedAccounts")
    private final List<SavedAccountEntity> savedAccounts;

    @SerializedName("sid")
    private final String sid;

    @SerializedName("payment")
    private final PaymentEntity payment;

    @SerializedName("cardTypes")
    private final Map<String, String> cardTypes;

    @SerializedName("secureLogos")
    private final Map<String, String> secureLogo;

    @SerializedName("translations")
    private final HashMap<String, String> translations;

    public InitResponse(JsonObject paymentMethods,
                        List<SavedAccountEntity> savedAccounts,
                        String sid,
                        PaymentEntity payment,
                        Map<String, String> cardTypes,
                        Map<String, String> secureLogo,
                        HashMap<String, String> translations
    ) {
        this.paymentMethods = paymentMethods;
        this.savedAccounts = savedAccounts;
        this.sid = sid;
        this.payment = payment;

        this.cardTypes = cardTypes;
        this.secureLogo = secureLogo;
        this.translations = translations;
    }

    public List<SavedAccountEntity> getSavedAccounts() {
        return savedAccounts;
    }

    public PaymentEntity getPayment() {
        return payment;
    }

    /**
     * The fallback map is new on each call and not stored, so entries put into it are lost.
     */
    public HashMap<String, String> getTranslations() {
        if (translations != null) {
            return translations;
        }

        return new HashMap<>();
    }

    /**
     * Turns each name-to-address entry into a LogoCardType, skipping entries whose key or value is
     * null; e.g. {visa: u1, mc: null} gives one element, and a null map gives an empty array. New
     * objects are made on every call, so image caches in earlier results are not reused.
     */
    public LogoCardType[] getSupportedCardTypes() {
        List<LogoCardType> logoCardTypes = new ArrayList<>();
        if (cardTypes != null) {
            for (Map.Entry<String, String> item : cardTypes.entrySet()) {
                String name = item.getKey();
                String url = item.getValue();
                if (name != null && url != null) {
                    LogoCardType logoCardType = new LogoCardType(name, url);
                    logoCardTypes.add(logoCardType);
                }
            }
        }
        return logoCardTypes.toArray(new LogoCardType[0]);
    }

    /**
     * Same conversion as getSupportedCardTypes, producing SecureLogo objects from the secureLogos
     * map.
     */
    public SecureLogo[] getSecureLogo() {
        List<SecureLogo> cardTypes = new ArrayList<>();
        if (secureLogo != null) {
            for (Map.Entry<String, String> item : secureLogo.entrySet()) {
                String name = item.getKey();
                String url = item.getValue();
                if (name != null && url != null) {
                    SecureLogo logoCardType = new SecureLogo(name, url);
                    cardTypes.add(logoCardType);
                }
            }
        }
        return cardTypes.toArray(new SecureLogo[0]);
    }

    public String getSid() {
        return sid;
    }

    public JsonObject getPaymentMethods() {
        return paymentMethods;
    }
}
