/*
 * Receives WebSocket connect and close events, plus a notice carrying the id of a user who has
 * come online.
 */
package com.belvivo.im.websocket.push;

/**
 * Description:WebSocket状态改变监听器
 */
public interface WebSocketStatusChangedListener {

    void onWebSocketConnected();

    void onWebSocketClosed();

    /**
     * 用户上线
     * @param uId 用户ID
     */
    void onUserOnline(String uId);
}
