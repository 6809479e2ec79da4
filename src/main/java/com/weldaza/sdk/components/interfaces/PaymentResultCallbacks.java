/*
 * Declares the callbacks of a result screen: done, finish, and retry, which passes a
 * PaymentResultListener.
 */
package com.weldaza.sdk.components.interfaces;

public interface PaymentResultCallbacks {

	void onResultDone(String description);

	void onRetry(PaymentResultListener paymentResultListener);

	void onFinish(int stringId, String description);
}
