package cn.belvivo.driver_common.socket.androidsocket.lib_socket.message;

/**
 * The state of the push socket.
 */
public enum SocketConnectionStatus {
    STATUS_DISCONNECTED,
    STATUS_CONNECTING,
    STATUS_CONNECTED,
    STATUS_READ_EXCEPTION
}
