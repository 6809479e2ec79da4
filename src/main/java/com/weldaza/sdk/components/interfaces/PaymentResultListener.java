/*
 * Single-method interface passed to PaymentResultCallbacks.onRetry, so the retry handler can call
 * hideTryAgain.
 */
package com.weldaza.sdk.components.interfaces;

public interface PaymentResultListener {

	void hideTryAgain();
}
