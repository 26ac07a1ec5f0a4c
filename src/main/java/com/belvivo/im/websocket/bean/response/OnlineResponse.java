package com.belvivo.im.websocket.bean.response;

import com.belvivo.im.websocket.bean.SocketMessage;

/**
 * The IM server's answer to the user going online.
 */
public class OnlineResponse extends SocketMessage {
}
