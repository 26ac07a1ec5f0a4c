package cn.belvivo.driver_common.eventbusDTO;

/**
 * A new IM message from the user fuid.
 */
public class EventBusIMMsg {

    private final String fuid;

    public EventBusIMMsg(String fuid) {
        this.fuid = fuid;
    }

    public String getFuid() {
        return fuid;
    }
}
