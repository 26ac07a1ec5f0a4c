package cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener;

import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;

/**
 * Gets the frames the server pushes.
 */
public interface MsgListener {

    /** @return true when the frame was handled, so that no other listener gets it */
    boolean onMsgReceived(Msg msg);
}
