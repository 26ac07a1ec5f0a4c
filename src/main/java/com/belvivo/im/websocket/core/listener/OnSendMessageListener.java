/*
 * Callback through which a caller hands a SocketMessage over to be sent on the WebSocket.
 */
package com.belvivo.im.websocket.core.listener;

import com.belvivo.im.websocket.bean.SocketMessage;

public interface OnSendMessageListener {

     void sendWebSocketMessage(SocketMessage socketMessage);

}
