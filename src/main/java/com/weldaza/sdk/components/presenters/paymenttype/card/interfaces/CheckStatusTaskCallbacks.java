/*
 * Callbacks for a status-check task: a start notice, the final StatusResponse or exception, and
 * requests along the way to show a page or a loading screen.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

import com.weldaza.sdk.entities.status.Method;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface CheckStatusTaskCallbacks {
    void onPreExecute();

    void onSuccess(StatusResponse response);
    void onError(Exception ex);

    /**
     * Two overloads let the page body arrive as either a JSON object or a JSON array.
     */
    void showPage(String url, JsonObject body, Method method);
    void showPage(String url, JsonArray body, Method method);

    void showLoadingScreen(String text);
}
