package cn.belvivo.driver_common.socket.androidsocket.lib_socket.statusChangeListener;

import cn.belvivo.driver_common.socket.androidsocket.lib_socket.message.SocketConnectionStatus;

/**
 * Told when the push socket's state changes.
 */
public interface ConnectionStatusListener {

    void onStatusChanged(SocketConnectionStatus status);
}
