/*
 * Declares the operations a payment-type presenter exposes: presenting the UI from a setup object,
 * three state flags that each have a getter and a setter, checking the result, submitting a
 * clarification, setting card fields, proceeding and cancelling.
 */
package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;

public interface PaymentTypePresenterInterface {

	void presentPaymentUI(PaymentTypePresenterSetupObject presenterSetupObject);

	boolean canProceedBackPress();

	boolean isPresenting();

	boolean is3dsShow();

	boolean isWasCascading();

	void setIsPresenting(boolean isPresenting);

	void setIs3dsShow(boolean is3dsShow);

	void setIsWasCascading(boolean isWasCascading);

	void startCheckingResult();

	void submitClarification(ECMPAdditionalField[] additionalFields);

	/**
	 * Takes the card number as a string and the expiry month and year as separate ints.
	 */
	void setupRecognizedFields(String cardNumber, int expireMonth, int expireYear);

	void proceedWithPayment();

	void cancel();
}
