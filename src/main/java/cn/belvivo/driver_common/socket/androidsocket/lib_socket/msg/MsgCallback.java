package cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg;

/**
 * What became of one sent frame: written to the socket, answered by the server, failed, not
 * answered in time, or lost with the connection.
 */
public abstract class MsgCallback {

    /** The server answered the frame. */
    public abstract void sendReplySuccessCallback(Msg msg);

    public abstract void sendFailedCallback(Msg msg);

    public abstract void receiveTimeOut(Msg msg);

    /** The frame was written to the socket. */
    public void sendSuccess(Msg msg) {
    }

    /** The connection broke while the answer was awaited. */
    public void onReadException() {
    }
}
