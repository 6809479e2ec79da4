package com.weldaza.sdk.threeDSecure.mapper;

import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureAccountRequest;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureCustomerAccountRequest;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureGiftCardRequest;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureMpiResultRequest;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecurePaymentRequest;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureRequestObject;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureShippingRequest;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureAccountInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureCustomerInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureGiftCardInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureMpiResultInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecurePaymentInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureShippingInfo;

/**
 * Converts the SDK's 3-D Secure info into the request object. Payment data and customer-derived
 * data are mapped independently, so either may be missing.
 */
public class ThreeDSecureInfoToRequestObjectMapper implements ThreeDSecureObjectMapper<ECMPThreeDSecureInfo> {
    @Override
    public ThreeDSecureRequestObject map(ECMPThreeDSecureInfo object) {
        // A null input gives null, not a request object with all parts empty.
        if (object == null) {
            return null;
        }

        ThreeDSecurePaymentRequest paymentObject = null;
        ThreeDSecureShippingRequest shippingObject = null;
        ThreeDSecureCustomerAccountRequest accountObject = null;
        ThreeDSecureMpiResultRequest mpiResultObject = null;
        String billingRegionCode = null;

        if (object.getThreeDSecurePaymentInfo() != null) {
            paymentObject = getThreeDSecurePaymentRequest(object.getThreeDSecurePaymentInfo());
        }

        if (object.getThreeDSecureCustomerInfo() != null) {
            // An empty region code is treated like a missing one and stays null.
            if (object.getThreeDSecureCustomerInfo().getBillingRegionCode() != null && !object.getThreeDSecureCustomerInfo().getBillingRegionCode().isEmpty()) {
                billingRegionCode = object.getThreeDSecureCustomerInfo().getBillingRegionCode();
            }

            if (object.getThreeDSecureCustomerInfo().getShippingInfo() != null) {
                shippingObject = getThreeDSecureShippingRequest(object.getThreeDSecureCustomerInfo().getShippingInfo());
            }

            if (object.getThreeDSecureCustomerInfo().getMpiResultInfo() != null) {
                mpiResultObject = getThreeDSecureMpiResultRequest(object.getThreeDSecureCustomerInfo().getMpiResultInfo());
            }

            // Built whenever customer info exists, even when its account info and phones are all
            // null.
            accountObject = getThreeDSecureAccountRequest(object.getThreeDSecureCustomerInfo());
        }

        // The constructor is positional: payment, account, shipping, MPI result, then region code.
        return new ThreeDSecureRequestObject(paymentObject, accountObject, shippingObject, mpiResultObject, billingRegionCode);
    }

    private ThreeDSecurePaymentRequest getThreeDSecurePaymentRequest(ECMPThreeDSecurePaymentInfo securePaymentInfo) {
        if (securePaymentInfo == null) {
            return null;
        }
        // The payment request is built only when at least one of these text fields is filled in
        if ((securePaymentInfo.getPreorderPurchase() != null && !securePaymentInfo.getPreorderPurchase().isEmpty())
                || (securePaymentInfo.getReorder() != null && !securePaymentInfo.getReorder().isEmpty())
                || (securePaymentInfo.getPreorderDate() != null && !securePaymentInfo.getPreorderDate().isEmpty())
                || (securePaymentInfo.getChallengeIndicator() != null && !securePaymentInfo.getChallengeIndicator().isEmpty())
                || (securePaymentInfo.getChallengeWindow() != null && !securePaymentInfo.getChallengeWindow().isEmpty())) {
            // The gift card only travels inside a payment request. A gift card alone, with none of
            // the checked fields set, is dropped.
            ThreeDSecureGiftCardRequest giftCardRequest = getThreeDSecureGiftCardRequest(securePaymentInfo.getGiftCard());

            // Reorder comes before preorder purchase here, unlike the check above. Keep this order
            // when editing.
            return new ThreeDSecurePaymentRequest(
                    securePaymentInfo.getReorder(),
                    securePaymentInfo.getPreorderPurchase(),
                    securePaymentInfo.getPreorderDate(),
                    securePaymentInfo.getChallengeIndicator(),
                    securePaymentInfo.getChallengeWindow(),
                    giftCardRequest
            );
        } else {
            return null;
        }
    }

    /**
     * Null gives null. The values are copied as-is, with no empty-value checks.
     */
    private ThreeDSecureGiftCardRequest getThreeDSecureGiftCardRequest(ECMPThreeDSecureGiftCardInfo giftCardInfo) {
        if (giftCardInfo == null) {
            return null;
        } else {
            return new ThreeDSecureGiftCardRequest(giftCardInfo.getAmount(), giftCardInfo.getCurrency(), giftCardInfo.getCount());
        }
    }

    /**
     * Unlike the payment request, nothing here checks for empty fields. Any non-null shipping info
     * is mapped whole.
     */
    private ThreeDSecureShippingRequest getThreeDSecureShippingRequest(ECMPThreeDSecureShippingInfo secureShippingInfo) {
        if (secureShippingInfo == null) {
            return null;
        } else {
            return new ThreeDSecureShippingRequest(
                    secureShippingInfo.getType(),
                    secureShippingInfo.getDeliveryTime(),
                    secureShippingInfo.getDeliveryEmail(),
                    secureShippingInfo.getAddressUsageIndicator(),
                    secureShippingInfo.getAddressUsage(),
                    secureShippingInfo.getCity(),
                    secureShippingInfo.getCountry(),
                    secureShippingInfo.getAddress(),
                    secureShippingInfo.getPostal(),
                    secureShippingInfo.getRegionCode(),
                    secureShippingInfo.getNameIndicator()
            );
        }
    }

    private ThreeDSecureCustomerAccountRequest getThreeDSecureAccountRequest(ECMPThreeDSecureCustomerInfo secureCustomerInfo) {
        if (secureCustomerInfo == null) {
            return null;
        }

        // Stays null when there is no account info. The customer account request is still returned
        // with address match and phones.
        ThreeDSecureAccountRequest accountRequest = null;

        if (secureCustomerInfo.getAccountInfo() != null) {
            ECMPThreeDSecureAccountInfo accountInfo = secureCustomerInfo.getAccountInfo();

            // The arguments are positional, so their order must match the constructor's parameter
            // list.
            accountRequest = new ThreeDSecureAccountRequest(
                    accountInfo.getAdditional(),
                    accountInfo.getAgeIndicator(),
                    accountInfo.getDate(),
                    accountInfo.getChangeIndicator(),
                    accountInfo.getChangeDate(),
                    accountInfo.getPassChangeIndicator(),
                    accountInfo.getPassChangeDate(),
                    accountInfo.getPurchaseNumber(),
                    accountInfo.getProvisionAttempts(),
                    accountInfo.getActivityDay(),
                    accountInfo.getActivityYear(),
                    accountInfo.getPaymentAgeIndicator(),
                    accountInfo.getPaymentAge(),
                    accountInfo.getSuspiciousActivity(),
                    accountInfo.getAuthMethod(),
                    accountInfo.getAuthTime(),
                    accountInfo.getAuthData()
            );
        }

        return new ThreeDSecureCustomerAccountRequest(
                secureCustomerInfo.getAddressMatch(),
                secureCustomerInfo.getHomePhone(),
                secureCustomerInfo.getWorkPhone(),
                accountRequest
        );
    }

    /**
     * Null gives null. Otherwise all three values are copied unchanged.
     */
    private ThreeDSecureMpiResultRequest getThreeDSecureMpiResultRequest(ECMPThreeDSecureMpiResultInfo secureMpiResultInfo) {
        if (secureMpiResultInfo == null) {
            return null;
        } else {
            return new ThreeDSecureMpiResultRequest(
                    secureMpiResultInfo.getAcsOperationId(),
                    secureMpiResultInfo.getAuthenticationFlow(),
                    secureMpiResultInfo.getAuthenticationTimestamp()
            );
        }
    }
}
