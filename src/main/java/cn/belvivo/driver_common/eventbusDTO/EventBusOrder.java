package cn.belvivo.driver_common.eventbusDTO;

import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;

/**
 * An order push from the socket (new, reserved, cancelled, taken, ...), passed on as it came.
 */
public class EventBusOrder {

    private final Msg msg;

    public EventBusOrder(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
