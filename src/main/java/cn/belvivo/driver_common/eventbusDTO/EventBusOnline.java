package cn.belvivo.driver_common.eventbusDTO;

/**
 * The driver's online time of today, pushed by the server (-11018).
 */
public class EventBusOnline {

    private final String onlinePeakTime;
    private final String onlineTime;

    public EventBusOnline(String onlinePeakTime, String onlineTime) {
        this.onlinePeakTime = onlinePeakTime;
        this.onlineTime = onlineTime;
    }

    public String getOnlinePeakTime() {
        return onlinePeakTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }
}
