package cn.belvivo.driver_common.eventbusDTO;

/**
 * Asks the order lists to reload.
 */
public class EventBusRefreshList {

    private final boolean refresh;

    public EventBusRefreshList(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
