/*
 * Listens on a WebSocket for the server's notice that a payment operation has finished, with a
 * timed fallback. On open it sends a SetOperationId message naming the request, project and
 * payment, and starts the fallback timer. A "callback"-typed message or the timer firing leads to
 * onSuccess, while a socket failure or an unreadable message leads to onError. One Timer is shared
 * by all of these paths, and each of them cancels it.
 */
package com.weldaza.sdk.components.tasks;

import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public final class EchoWebSocketListener extends WebSocketListener {
    /**
     * 1000 is the standard WebSocket close code for a normal closure.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;

    private final String requestID;
    private final int projectID;
    private final String paymentID;

    private EchoWebSocketListenerCallbacks callback;
    private Timer timer;

    public EchoWebSocketListener(String requestID, int projectID, String paymentID, EchoWebSocketListenerCallbacks callback) {
        this.timer = new Timer();
        this.requestID = requestID;
        this.projectID = projectID;
        this.paymentID = paymentID;
        this.callback = callback;
    }

    public void onOpen(WebSocket webSocket, Response response) {
        webSocket.send(statusCheckMessageToSend());

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                EcmpUtils.logError("DID NOT RECEIVE SOCKET -> FORCE ASK FOR STATUS");
                EchoWebSocketListener.this.callback.onSuccess();
                timer.cancel();
            }
        };
        // If no "callback" message arrives within 15000 ms (15 s), onSuccess fires anyway. A
        // callback message, a failure or the fallback itself cancels the timer.
        timer.schedule(timerTask, 15000);
    }

    /**
     * Text frames carry the JSON status messages; any type other than "callback" is logged and
     * otherwise ignored, so the fallback timer keeps running.
     */
    public void onMessage(WebSocket webSocket, String text) {
        handleReceivedMessage(text);
    }

    public void onMessage(WebSocket webSocket, ByteString byteString) {}

    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the server's close handshake with a normal closure; the timer is not cancelled
        // here, so the fallback can still fire after the socket closes.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        timer.cancel();
        callback.onError();
    }

    private String statusCheckMessageToSend() {
        // projectID is written as a bare JSON number, while requestID and paymentID are placed
        // inside quotes as strings.
        String socketRequest = "{\"type\":\"SetOperationId\",\"operation\":{\"requestId\":\""+requestID+"\",\"projectId\":"+projectID+",\"paymentId\":\""+paymentID+"\"}}";
        EcmpUtils.logOut(socketRequest);
        return socketRequest;
    }

    private void handleReceivedMessage(String message) {
        try {
            EcmpUtils.logIn(message);
            JSONObject jsonObj = new JSONObject(message);
            String type = jsonObj.getString("type");
            if (type.equals("callback")) {
                timer.cancel();
                callback.onSuccess();
            }
        } catch (Exception ex) {
            // A message that fails to parse or has no "type" is reported as an error, and the
            // fallback is stopped so that no onSuccess follows.
            timer.cancel();
            callback.onError();
        }
    }
}
