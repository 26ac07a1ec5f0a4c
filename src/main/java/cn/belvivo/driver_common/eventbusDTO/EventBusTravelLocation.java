package cn.belvivo.driver_common.eventbusDTO;

import com.amap.api.location.AMapLocation;

/**
 * A location fix to send over the push socket.
 */
public class EventBusTravelLocation {

    private final AMapLocation aMapLocation;

    public EventBusTravelLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }
}
