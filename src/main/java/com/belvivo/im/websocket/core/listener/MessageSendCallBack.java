package com.belvivo.im.websocket.core.listener;

/**
 * What became of an IM message sent: the server's answer to it, or the failure after the retries.
 */
public interface MessageSendCallBack {

    void onSuccessSend(String socketMessage, String msgId, byte cmd);

    void onFailureSend(int time, String data, String msgId, byte cmd);
}
