/*
 * Declares what a payment presenter reports back: back and close presses, additional-field
 * queries, and three payment outcomes: success, failure with an error string, or a clarification
 * request.
 */
package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.List;

public interface PaymentTypePresenterCallbacks {
	void onBackPressed();

	void onClosePressed();

	void showAdditionalFields();

	boolean needToShowAdditionalFields();

	List<ECMPAdditionalField> getAdditionalFieldsToSend();

	void paymentResultWithSuccess(PaymentEntity paymentEntity);

	void paymentFailedWithError(String error, PaymentEntity paymentEntity);

	/**
	 * Carries an array of clarification entries instead of a payment entity.
	 */
	void paymentNeedsClarification(ClarificationEntity[] clarificationInfo);

}
