/*
 * Keeps at most one WebSocketClient at a time in a static field. Both methods synchronize on the
 * class. get opens a connection on its first call and hands back that same client after that.
 * destroy closes the connection and clears the field, so the next get opens a new one.
 */
package com.belvivo.im.websocket;

import com.belvivo.im.websocket.core.listener.OnWebSocketShutDownListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;

/**
 * Keeps the one IM connection (OkHttp WebSocket): opens it, and closes it.
 */
public class WebSocketClientProvider {

    /**
     * A read timeout of 0 turns read timeouts off, so an idle socket waiting for server pushes is
     * not dropped.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    private static WebSocketClient sCurrent;

    public static synchronized WebSocketClient get(String url, WebSocketListener listener) {
        // While a client exists, later calls return it and ignore their url and listener.
        if (sCurrent == null) {
            sCurrent = new WebSocketClient(sClient.newWebSocket(new Request.Builder().url(url).build(), listener));
        }
        return sCurrent;
    }

    public static synchronized void destroy(OnWebSocketShutDownListener listener) {
        if (sCurrent == null) {
            if (listener != null) {
                listener.onFailure(OnWebSocketShutDownListener.CODE_ALREADY_SHUTDOWN);
            }
            return;
        }
        try {
            // 1000 is the normal-closure code; close returns false when the socket is already
            // closing or closed, which is reported as CODE_ALREADY_SHUTDOWN.
            boolean closed = sCurrent.getWebSocket().close(1000, "shutdown");
            sCurrent = null;
            if (listener != null) {
                if (closed) {
                    listener.onSuccessClosed();
                } else {
                    listener.onFailure(OnWebSocketShutDownListener.CODE_ALREADY_SHUTDOWN);
                }
            }
        } catch (Exception e) {
            // Cleared here as well, so a close that throws still lets the next get open a fresh
            // connection.
            sCurrent = null;
            if (listener != null) {
                listener.onException(e);
            }
        }
    }
}
