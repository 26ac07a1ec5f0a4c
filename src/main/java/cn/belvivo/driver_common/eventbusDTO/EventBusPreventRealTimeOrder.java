package cn.belvivo.driver_common.eventbusDTO;

/**
 * Whether real-time orders are held back from the driver for now.
 */
public class EventBusPreventRealTimeOrder {

    private final boolean preventRealTimeOrder;

    public EventBusPreventRealTimeOrder(boolean preventRealTimeOrder) {
        this.preventRealTimeOrder = preventRealTimeOrder;
    }

    public boolean isPreventRealTimeOrder() {
        return preventRealTimeOrder;
    }
}
