/*
 * Signals success or failure of a web-socket listener, with no data in either case.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

public interface EchoWebSocketListenerCallbacks {
    void onSuccess();
    void onError();
}
