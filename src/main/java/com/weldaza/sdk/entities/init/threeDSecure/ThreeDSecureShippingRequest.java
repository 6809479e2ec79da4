/*
 * Builds the 3-D Secure shipping block of a payment request and the signature entries for it. The
 * constructor wraps eleven shipping strings in a Shipping object held by a Customer object, which
 * Gson writes as a "customer" object that contains a "shipping" object with snake_case keys. The
 * same values feed the signature. Shipping.getParamsForSignature emits "shipping:key:value" for
 * each non-null, non-empty field in a fixed order, and the outer getParamsForSignature prefixes
 * each entry with "customer:". Only the constructor sets customer, and the shown code never
 * changes the values after that.
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes the shipping parameters of the payment.
 */
public class ThreeDSecureShippingRequest {

    /**
     * Serves both as the JSON key of the customer object and as the first segment of every
     * signature entry, so renaming it changes both.
     */
    private static final String OBJECT_NAME = "customer";

    @SerializedName(OBJECT_NAME)
    private Customer customer;

    /**
     * Arguments go to Shipping positionally in the same order, and all of them are Strings, so
     * swapping two compiles fine but files the values under the wrong keys. Null or empty
     * arguments are allowed and are simply left out of the signature entries.
     */
    public ThreeDSecureShippingRequest(String type,
                                       String deliveryTime,
                                       String deliveryEmail,
                                       String addressUsageIndicator,
                                       String addressUsage,
                                       String city,
                                       String country,
                                       String address,
                                       String postal,
                                       String regionCode,
                                       String nameIndicator) {
        // customer is assigned only here, which is what lets getParamsForSignature dereference
        // customer.shipping without a null check.
        this.customer = new Customer(
                new Shipping(type,
                        deliveryTime,
                        deliveryEmail,
                        addressUsageIndicator,
                        addressUsage,
                        city,
                        country,
                        address,
                        postal,
                        regionCode,
                        nameIndicator));
    }

    /**
     * Exists only to nest shipping one level under "customer" in the JSON; it has no behaviour of
     * its own.
     */
    class Customer {
        /**
         * Reuses Shipping.OBJECT_CODE so that the JSON key and the "shipping:" segment of the
         * signature entries stay the same word.
         */
        @SerializedName(Shipping.OBJECT_CODE)
        private Shipping shipping;

        public Customer(Shipping shipping) {
            this.shipping = shipping;
        }
    }

    class Shipping {
        // parameter codes
        static final String OBJECT_CODE = "shipping";
        /**
         * Each code is both the Gson key of its field and the middle segment of that field's
         * signature entry, e.g. "shipping:city:...".
         */
        static final String TYPE_CODE = "type";
        static final String DELIVERY_TIME_CODE = "delivery_time";
        static final String DELIVERY_EMAIL_CODE = "delivery_email";
        static final String ADDRESS_USAGE_INDICATOR_CODE = "address_usage_indicator";
        static final String ADDRESS_USAGE_CODE = "address_usage";
        static final String CITY_CODE = "city";
        static final String COUNTRY_CODE = "country";
        static final String ADDRESS_CODE = "address";
        static final String POSTAL_CODE = "postal";
        static final String REGION_CODE_CODE = "region_code";
        static final String NAME_INDICATOR_CODE = "name_indicator";

        /**
         * Address type
         */
        @SerializedName(TYPE_CODE)
        private String type;

        /**
         * Time period of order delivery
         */
        @SerializedName(DELIVERY_TIME_CODE)
        private String deliveryTime;

        @SerializedName(DELIVERY_EMAIL_CODE)
        private String deliveryEmail;
        /**
         * Indicator of the time of using the address
         */
        @SerializedName(ADDRESS_USAGE_INDICATOR_CODE)
        private String addressUsageIndicator;

        /**
         * Address usage
         */
        @SerializedName(ADDRESS_USAGE_CODE)
        private String addressUsage;

        /**
         * User city
         */
        @SerializedName(CITY_CODE)
        private String city;

        /**
         * User country
         */
        @SerializedName(COUNTRY_CODE)
        private String country;

        /**
         * User address
         */
        @SerializedName(ADDRESS_CODE)
        private String address;

        /**
         * User postal code
         */
        @SerializedName(POSTAL_CODE)
        private String postal;


        /**
         * User region code
         */
        @SerializedName(REGION_CODE_CODE)
        private String regionCode;

        /**
         * Cardholder name indicator
         */
        @SerializedName(NAME_INDICATOR_CODE)
        private String nameIndicator;

        /**
         * Leaves every field null, so getParamsForSignature on such an instance returns the empty
         * list.
         */
        public Shipping() {
        }

        /**
         * Stores the values as given, without trimming or checks; an empty string counts as absent
         * in both signature methods.
         */
        public Shipping(String type, String deliveryTime, String deliveryEmail, String addressUsageIndicator, String addressUsage, String city, String country, String address, String postal, String regionCode, String nameIndicator) {
            this.type = type;
            this.deliveryTime = deliveryTime;
            this.deliveryEmail = deliveryEmail;
            this.addressUsageIndicator = addressUsageIndicator;
            this.addressUsage = addressUsage;
            this.city = city;
            this.country = country;
            this.address = address;
            this.postal = postal;
            this.regionCode = regionCode;
            this.nameIndicator = nameIndicator;
        }

        public String getType() {
            return type;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getDeliveryEmail() {
            return deliveryEmail;
        }

        public String getAddressUsageIndicator() {
            return addressUsageIndicator;
        }

        public String getAddressUsage() {
            return addressUsage;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getAddress() {
            return address;
        }

        public String getPostal() {
            return postal;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getNameIndicator() {
            return nameIndicator;
        }

        /**
         * Method returns list with params and values without encoding
         *
         * @return Key-Value list
         */
        protected List<String> getParamsForSignature() {
            // This path returns an immutable empty list, while the other path returns a new
            // ArrayList; the outer getParamsForSignature only iterates it, so either works there.
            if (isEmptyParams()) {
                return Collections.<String>emptyList();
            }
            List<String> params = new ArrayList<String>();
            // Values are appended raw, with no encoding or escaping, so a value that contains ":"
            // is not told apart from the separators. Example: city "Paris" gives
            // "shipping:city:Paris".
            String objName = OBJECT_CODE + ":";
            // The order of these checks fixes the order of the entries, and nothing here sorts
            // them, so reordering the blocks changes the output list.
            if (type != null && !type.isEmpty()) {
                params.add(objName + TYPE_CODE + ":" + type);
            }
            if (deliveryTime != null && !deliveryTime.isEmpty()) {
                params.add(objName + DELIVERY_TIME_CODE + ":" + deliveryTime);
            }
            if (deliveryEmail != null && !deliveryEmail.isEmpty()) {
                params.add(objName + DELIVERY_EMAIL_CODE + ":" + deliveryEmail);
            }
            if (addressUsageIndicator != null && !addressUsageIndicator.isEmpty()) {
                params.add(objName + ADDRESS_USAGE_INDICATOR_CODE + ":" + addressUsageIndicator);
            }
            if (addressUsage != null && !addressUsage.isEmpty()) {
                params.add(objName + ADDRESS_USAGE_CODE + ":" + addressUsage);
            }
            if (city != null && !city.isEmpty()) {
                params.add(objName + CITY_CODE + ":" + city);
            }
            if (country != null && !country.isEmpty()) {
                params.add(objName + COUNTRY_CODE + ":" + country);
            }
            if (address != null && !address.isEmpty()) {
                params.add(objName + ADDRESS_CODE + ":" + address);
            }
            if (postal != null && !postal.isEmpty()) {
                params.add(objName + POSTAL_CODE + ":" + postal);
            }
            if (regionCode != null && !regionCode.isEmpty()) {
                params.add(objName + REGION_CODE_CODE + ":" + regionCode);
            }
            if (nameIndicator != null && !nameIndicator.isEmpty()) {
                params.add(objName + NAME_INDICATOR_CODE + ":" + nameIndicator);
            }
            return params;
        }

        /**
         * Method checks whether all parameters are empty
         *
         * @return boolean
         */
        private boolean isEmptyParams() {
            // Uses the same null-or-empty test as each branch above, so when it is true the
            // branches would add nothing anyway and only the kind of list returned differs.
            return ((type == null || type.isEmpty()) && (deliveryTime == null || deliveryTime.isEmpty()) &&
                    (deliveryEmail == null || deliveryEmail.isEmpty()) && (addressUsageIndicator == null || addressUsageIndicator.isEmpty()) &&
                    (addressUsage == null || addressUsage.isEmpty()) && (city == null || city.isEmpty()) &&
                    (country == null || country.isEmpty()) && (address == null || address.isEmpty()) &&
                    (postal == null || postal.isEmpty()) && (regionCode == null || regionCode.isEmpty()) && (nameIndicator == null || nameIndicator.isEmpty()));
        }
    }

    /**
     * Returns a new mutable list on each call. Example: with only postal "1000" set, the inner
     * list is ["shipping:postal:1000"] and the result is ["customer:shipping:postal:1000"]. With
     * all fields empty the result is an empty ArrayList.
     */
    protected List<String> getParamsForSignature() {
        List<String> params = new ArrayList<String>();
        for (String param : customer.shipping.getParamsForSignature()) {
            params.add(OBJECT_NAME + ":" + param);
        }
        return params;
    }

    /**
     * Returns the held Customer itself, not a copy.
     */
    public Customer getCustomer() {
        return customer;
    }
}
