/*
 * Reports a clarification task's outcome, passing only the exception on failure.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

public interface ClarificationTaskCallbacks {
    void onSuccess();
    void onError(Exception ex);
}
