/*
 * Wraps one OkHttp WebSocket; the package-private constructor means only code in this package,
 * such as the provider, can create one.
 */
package com.belvivo.im.websocket;

import okhttp3.WebSocket;

/**
 * The IM connection.
 */
public class WebSocketClient {

    private final WebSocket webSocket;

    WebSocketClient(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public boolean send(String text) {
        return webSocket.send(text);
    }
}
