/*
 * Declares what a payment-type selector reports: a chosen method type or saved account, the
 * account list after a deletion, back and close presses, and requests to show banks, Alipay or
 * other methods.
 */
package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public interface PaymentTypeSelectorCallbacks {

	void onAccountDeletingComplete(List<SavedAccountEntity> initAccounts);

	void paymentTypeSelected(SDKSupportedPaymentMethod.TypeMethod type);

	void savedCardSelected(SavedAccountEntity savedAccountEntity);

	void onBackPressed();

	void onClosePressed();

	/**
	 * Each show call takes the method plus a boxed Boolean isForceOpen flag, which may be null.
	 */
	void showBanks(SDKSupportedPaymentMethod method, Boolean isForceOpen);

	void showAlipay(SDKSupportedPaymentMethod method, Boolean isForceOpen);

	void showOtherAPS(SDKSupportedPaymentMethod method, Boolean isForceOpen);
}
