/*
 * Callbacks the socket connection makes on its owner: the outcome of each sent or received frame,
 * reply timeouts, connection state changes and read failures.
 */
package cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener;

import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;

/**
 * What the socket connection reports to its owner.
 */
public interface MessengerListener {

    void onSuccessSended(Msg msg);

    void onFailedSended(Msg msg);

    void ondMsgReceiveed(Msg msg);

    void onConnected();

    void onSocketDisConnected();

    void onSocketConnecting();

    void onReceiveTimeOut(Msg msg);

    void onReadException();
}
