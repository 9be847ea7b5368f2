/*
 * Base WebSocket client for the SDK socket that logs open, message, close and error callbacks and
 * counts errors since the last successful open; subclasses call super and add their own handling.
 */
package com.lorsadex.mobile.service;

import com.lorsadex.mobile.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class ChituWebSocketClient extends WebSocketClient {

    public ChituWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // A successful handshake resets the error count.
        errorCount = 0;
        LogUtil.i("onOpen = " + handshakedata.getHttpStatus() + "  " + handshakedata.getHttpStatusMessage());
    }

    private int errorCount;

    @Override
    public void onMessage(String message) {
        LogUtil.i("ChituWebSocketClient onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("onClose = " + code + " " + reason + " " + remote);
    }

    @Override
    public void onError(Exception ex) {
        // Counts every error until the next open; the count is only written to the log.
        errorCount++;
        ex.printStackTrace();
        LogUtil.i("onError = " + ex.getMessage() + "  error = " + errorCount);
    }
}
