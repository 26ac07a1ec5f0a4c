package cn.belvivo.driver_common.eventbusDTO;

/**
 * Asks the home page to go online (true) or offline (false).
 */
public class EventBusGetOnline {

    private final boolean getOnline;

    public EventBusGetOnline(boolean getOnline) {
        this.getOnline = getOnline;
    }

    public boolean isGetOnline() {
        return getOnline;
    }
}
