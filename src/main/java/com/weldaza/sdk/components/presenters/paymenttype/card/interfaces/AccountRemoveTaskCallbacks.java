/*
 * Receives the removed account's id on success, or the exception on failure.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

public interface AccountRemoveTaskCallbacks {
    void onSuccessRemove(String id);
    void onError(Exception ex);
}
