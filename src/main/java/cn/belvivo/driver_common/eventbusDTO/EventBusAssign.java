package cn.belvivo.driver_common.eventbusDTO;

/**
 * The outcome of a reassignment (push -11060 success / -11061 failure), with the server's message on failure.
 */
public class EventBusAssign {

    private final boolean success;
    private final String msg;

    public EventBusAssign(boolean success) {
        this(success, null);
    }

    public EventBusAssign(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
