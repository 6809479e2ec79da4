package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

import com.weldaza.sdk.entities.init.LogoCardType;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.init.SecureLogo;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Signature validation results. onSuccess hands over all init data in one call, and onError passes
 * a critical flag beside the exception.
 */
public interface SignatureValidationTaskCallbacks {

    void onSuccess(String sessionID,
                   List<SavedAccountEntity> savedAccounts,
                   List<SDKSupportedPaymentMethod> paymentMethods,
                   LogoCardType[] supportedCardTypes,
                   SecureLogo[] secureLogos,
                   PaymentEntity payment,
                   HashMap<String, String> translations);

    void onError(Exception ex, boolean isCritical);
}
