/*
 * Collects customer data for a payment request from a list of additional fields and turns it into
 * a JSON object. The constructor routes each field by its type into a plain property, into the
 * nested billing or identify holders, or into a map of custom items. getJSONObject then serializes
 * the entity with Gson and post-processes the tree, removing some keys and adding the custom ones.
 */
package com.weldaza.sdk.entities.customer;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.components.EcmpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class CustomerEntity {

    /**
     * The same constants feed the SerializedName annotations and the removals in getJSONObject, so
     * the removed keys always match the serialized ones.
     */
    private static final String SSN_KEY = "ssn";
    private static final String MIR_KEY = "mir";

    private String email;
    private String zip;
    private String address;
    private String country;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String phone;
    private String state;
    private String city;
    private String day_of_birth;
    private String birthplace;
    private String domain;
    /**
     * Defaults to false, and as a primitive it would always be serialized, which is why wasMir
     * records whether the value came from input.
     */
    @SerializedName(MIR_KEY)
    private boolean mir = false;

    private String account_id;
    private String language;
    private String screen_res;

    /**
     * Defaults to true and is serialized even when no customer_save field is given.
     */
    private boolean save = true;

    @SerializedName(SSN_KEY)
    private Integer ssn;
    /**
     * Transient, so Gson skips it; it only tells getJSONObject whether to keep the mir key.
     */
    private transient boolean wasMir = false;

    /**
     * Transient so that Gson does not nest the map; getJSONObject instead merges its entries at
     * the top level.
     */
    private transient Map<String, String> customItems = new Hashtable<>();
    /**
     * Created eagerly so the constructor can call setters without null checks; both objects are
     * serialized as nested objects, empty when nothing was set.
     */
    private BillingEntity billing = new BillingEntity();
    private IdentifyEntity identify = new IdentifyEntity();

    public CustomerEntity(List<ECMPAdditionalField> ECMPAdditionalFields) {
        // Fields are applied in list order, so a repeated type overwrites the earlier value, and
        // types with no case here are ignored.
        for (ECMPAdditionalField field : ECMPAdditionalFields) {
            switch (field.getType()) {
                case customer_email:
                // The plain and doku variants write the same property, so whichever comes last
                // wins.
                case doku_customer_email:
                    email = field.getValue();
                    break;
                case customer_zip:
                    zip = field.getValue();
                    break;
                case customer_address:
                    address = field.getValue();
                    break;
                case customer_country:
                    country = field.getValue();
                    break;
                case customer_first_name:
                case doku_customer_first_name:
                    first_name = field.getValue();
                    break;
                case customer_middle_name:
                    middle_name = field.getValue();
                    break;
                case customer_last_name:
                    last_name = field.getValue();
                    break;
                case customer_birthplace:
                    birthplace = field.getValue();
                    break;
                case customer_city:
                    city = field.getValue();
                    break;
                case customer_day_of_birth:
                    day_of_birth = field.getValue();
                    break;
                case customer_phone:
                    phone = field.getValue();
                    break;
                case customer_ssn:
                    ssn = tryToParseSSN(field.getValue());
                    break;
                case customer_state:
                    state = field.getValue();
                    break;
                case customer_account_id:
                    account_id = field.getValue();
                    break;
                case customer_domain:
                    domain = field.getValue();
                    break;
                case customer_language:
                    language = field.getValue();
                    break;
                case customer_mir:
                    mir = tryToParseMir(field.getValue());
                    // Marks that mir was supplied, so the key is sent even when the parsed value
                    // is false.
                    wasMir = true;
                    break;
                case customer_save:
                    save = tryToParseSave(field.getValue());
                    break;
                case customer_screen_res:
                    screen_res = field.getValue();
                    break;
                case billing_postal:
                    billing.setPostal(field.getValue());
                    break;
                case billing_country:
                    billing.setCountry(field.getValue());
                    break;
                case billing_region:
                    billing.setRegion(field.getValue());
                    break;
                case billing_city:
                    billing.setCity(field.getValue());
                    break;
                case billing_address:
                    billing.setAddress(field.getValue());
                    break;
                case identify_doc_issue_by:
                    identify.setDoc_issue_by(field.getValue());
                    break;
                case identify_doc_issue_date:
                    identify.setDoc_issue_date(field.getValue());
                    break;
                case identify_doc_number:
                    identify.setDoc_number(field.getValue());
                    break;
                case identify_doc_type:
                    identify.setDoc_type(field.getValue());
                    break;
                case CUSTOM:
                    // Custom fields are keyed by request title, and Hashtable rejects null keys
                    // and values, so a field missing either throws NullPointerException here.
                    customItems.put(field.getRequestTitle(), field.getValue());
                    break;
            }
        }
    }

    private boolean tryToParseSave(String value) {
        boolean result = true;
        try {
            // parseBoolean returns true only for "true" in any letter case; null, "yes" or "1" all
            // give false.
            result = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            EcmpUtils.logError(ex.getLocalizedMessage());
        }
        return result;
    }

    private boolean tryToParseMir(String value) {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            EcmpUtils.logError(ex.getLocalizedMessage());
        }
        return result;
    }

    private int tryToParseSSN(String ssn) {
        int result = 0;
        try {
            // parseInt throws on null, non-digits or values outside the int range, which leaves 0:
            // "123" gives 123, while "12a" logs an error and gives 0.
            result = Integer.parseInt(ssn);
        } catch (Exception ex) {
            EcmpUtils.logError(ex.getLocalizedMessage());
        }
        return result;
    }

    public static JsonObject getJSONObject(CustomerEntity src) {
        Gson gson = new Gson();
        // By default Gson omits null fields and skips transient ones, so unset strings, wasMir and
        // customItems do not appear in the tree.
        final JsonObject jObj = (JsonObject) gson.toJsonTree(src);
        // ssn is sent only when positive, mir only when it was supplied
        if (!(src.ssn != null && src.ssn > 0)) {
            // This covers null, 0 from a failed parse, and negatives; for example, "-5" parses to
            // -5 and is removed.
            jObj.remove(SSN_KEY);
        }
        if (!src.wasMir) {
            jObj.remove(MIR_KEY);
        }
        for (final Map.Entry<String, String> entry : src.customItems.entrySet()) {
            // Added after the Gson pass, so a custom title equal to an existing key such as email
            // replaces that value.
            jObj.addProperty(entry.getKey(), entry.getValue());
        }
        return jObj;
    }
}
