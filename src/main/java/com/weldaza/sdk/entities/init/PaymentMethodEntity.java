package com.weldaza.sdk.entities.init;

import com.weldaza.sdk.entities.customer.AdditionalFieldEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the payment method information
 */
@SuppressWarnings("WeakerAccess")
public class PaymentMethodEntity {
    @SerializedName("name")
    private final String name;

    @SerializedName("code")
    private final String code;

    @SerializedName("type")
    private final String type;

    @SerializedName("subtype_code")
    private final String subtypeCode;

    @SerializedName("payment_method_id")
    private final int paymentMethodId;

    @SerializedName("alias_id")
    private final int aliasId;

    @SerializedName("subtype_id")
    private final int subtypeId;

    /**
     * Integer flag read by getShowSaveCard. Only the value 1 counts as true.
     */
    @SerializedName("wallet_mode_ask")
    private final int showSaveCard;

    @SerializedName("payment_url")
    private final String paymentUrl;

    /**
     * Kept as a raw JsonElement because the JSON value may not be an object. Only the object form
     * is parsed, in getIcons.
     */
    @SerializedName("icons")
    private final JsonElement icons;

    @SerializedName("customer_fields")
    private final AdditionalFieldEntity[] customerFields;

    @SerializedName("card_types")
    private final List<ServerCardType> serverCardTypes;

    @SerializedName("banks")
    private final List<Bank> banks;

    @SerializedName("translations")
    private final Map<String, String> translation;

    public PaymentMethodEntity(String name, String code, String type, String subtypeCode,
                        int paymentMethodId, int aliasId, int subtypeId,
                        int showSaveCard, String paymentUrl, JsonElement icons, AdditionalFieldEntity[] customerFields,
                        List<ServerCardType> serverCardTypes, List<Bank> banks, Map<String, String> translation) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.subtypeCode = subtypeCode;
        this.paymentMethodId = paymentMethodId;
        this.aliasId = aliasId;
        this.subtypeId = subtypeId;
        this.showSaveCard = showSaveCard;
        this.paymentUrl = paymentUrl;
        this.icons = icons;
        this.customerFields = customerFields;
        this.serverCardTypes = serverCardTypes;
        this.banks = banks;
        // With this constructor translation is never null: a missing map becomes an empty HashMap.
        if (translation == null)
            this.translation = new HashMap<>();
        else
            this.translation = translation;
    }

    public List<ServerCardType> getServerCardTypes() {
        return this.serverCardTypes;
    }

    /**
     * Gets the name of the payment method
     *
     * @return the name of the payment method
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the code of the payment method
     *
     * @return the code of the payment method
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the type of the payment method
     *
     * @return the type of the payment method
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the subtype code of the payment method
     *
     * @return the subtype code of the payment method
     */
    public String getSubtypeCode() {
        return subtypeCode;
    }

    /**
     * Gets the payment method id
     *
     * @return the payment method id
     */
    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    /**
     * Gets the alias id
     *
     * @return the alias id
     */
    public int getAliasId() {
        return aliasId;
    }

    /**
     * Gets the subtype id
     *
     * @return the subtype id
     */
    public int getSubtypeId() {
        return subtypeId;
    }

    /**
     * Gets the value is the payment method can save card
     *
     * @return the value is the payment method can save card
     */
    public boolean getShowSaveCard() {
        // 1 gives true. 0, 2 or any other value gives false.
        return showSaveCard == 1;
    }

    /**
     * Gets the additional field information
     *
     * @return the additional field information
     */
    public AdditionalFieldEntity[] getCustomerFields() {
        return customerFields;
    }

    public Map<String, String> getTranslation() {
        return translation;
    }

    public List<Bank> getBanks() {
        // Never null. A missing list yields a new empty list on each call, so additions to it are
        // lost.
        return banks == null ? new ArrayList<>() : banks;
    }

    /**
     * Parses on every call with a new Gson. Non-object JSON such as an array or string, or a parse
     * failure, falls back to a new PaymentMethodIconEntity(""), so the result is never null.
     */
    public PaymentMethodIconEntity getIcons() {
        if (icons != null) {
            if (icons.isJsonObject()) {
                try {
                    return new Gson().fromJson(icons.getAsJsonObject(), PaymentMethodIconEntity.class);
                } catch (Exception ex) {
                    // The failure is only printed. Execution falls through to the empty icon
                    // entity.
                    ex.printStackTrace();
                }
            }
        }
        return new PaymentMethodIconEntity("");
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
