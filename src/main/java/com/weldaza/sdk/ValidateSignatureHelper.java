/*
 * Prepares a list of payment methods before use: setupAdditionalFieldsForAPS puts the SDK's own
 * field definitions for APS methods ahead of each method's existing fields, and
 * mergeServerFieldWithLocal copies values set in ECMPPaymentInfo into matching fields. Both change
 * the methods in place and return the same list.
 */
package com.weldaza.sdk;

import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

import java.util.ArrayList;
import java.util.List;

class ValidateSignatureHelper {

    /**
     * For each APS method the result is the local APS fields followed by every existing field that
     * no local field of the same type covers; non-APS methods are left as they are.
     */
    static List<SDKSupportedPaymentMethod> setupAdditionalFieldsForAPS(List<SDKSupportedPaymentMethod> paymentMethods) {
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
            SDKSupportedPaymentMethod.TypeMethod type = paymentMethod.getMethod();
            if (SDKSupportedPaymentMethodHelper.isAPS(type)) {
                List<ECMPAdditionalField> additionalFields = SDKSupportedPaymentMethodHelper.getECMPFieldAPSForPaymentMethod(type);
                // A copy is built so that appending does not touch the list returned by the
                // helper.
                List<ECMPAdditionalField> mergedAdditionalFields = new ArrayList<>(additionalFields);
                for (ECMPAdditionalField field : paymentMethod.getPaymentMethod().getFields()) {
                    boolean isFind = false;
                    for (ECMPAdditionalField apsField : additionalFields) {
                        // A hidden existing field never counts as covered, so it is appended even
                        // when a local field of its type exists; for example local [A] with
                        // existing [A visible, A hidden, B] gives [A, A hidden, B].
                        if (field.getType().equals(apsField.getType()) && !field.isHidden()) {
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        mergedAdditionalFields.add(field);
                    }
                }
                paymentMethod.getPaymentMethod().setFields(mergedAdditionalFields);
            }
        }
        return paymentMethods;
    }

    /**
     * Each field of each method is tried against every local field of the same type; when several
     * match, the last valid one wins because each match overwrites the value.
     */
    static List<SDKSupportedPaymentMethod> mergeServerFieldWithLocal(List<SDKSupportedPaymentMethod> paymentMethods, ECMPPaymentInfo paymentData) {
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
            setupDataAdditionalFields(paymentMethod, paymentData);
        }
        return paymentMethods;
    }

    private static void setupDataAdditionalFields(SDKSupportedPaymentMethod paymentMethod , ECMPPaymentInfo paymentData) {
        for (ECMPAdditionalField serverField : paymentMethod.getPaymentMethod().getFields()) {
            for (ECMPAdditionalField localField : paymentData.getECMPAdditionalFields()) {
                if (serverField.getType() == localField.getType()) {
                    setupValueForServerField(serverField, localField);
                }
            }
        }
    }

    private static void setupValueForServerField(ECMPAdditionalField serverField, ECMPAdditionalField localField) {
        // CUSTOM fields also need an equal custom name, since all custom fields share the one
        // CUSTOM type and differ only by name.
        if (serverField.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM) {
            if (serverField.getCustomName().equals(localField.getCustomName()) && isValidValueForField(serverField, localField.getValue())) {
                serverField.setValue(localField.getValue());
            }
        }
        else {
            if (isValidValueForField(serverField, localField.getValue())) {
                serverField.setValue(localField.getValue());
            }
        }
    }

    /**
     * With a validator its verdict decides, even for null; without one any non-empty string
     * passes, so a null or empty local value never overwrites a field's value.
     */
    private static boolean isValidValueForField(ECMPAdditionalField field, String value) {
        if (field.validator != null) {
            return field.validator.isValid(value);
        }
        return value != null && !value.isEmpty();
    }
}
