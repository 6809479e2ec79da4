/*
 * Callbacks for a payment task: a notice before it runs, then either the BaseResponse or the
 * exception.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

import com.weldaza.sdk.entities.BaseResponse;

public interface PayTaskCallbacks {
    void onPreExecute();

    void onSuccess(BaseResponse response);
    void onError(Exception ex);
}
