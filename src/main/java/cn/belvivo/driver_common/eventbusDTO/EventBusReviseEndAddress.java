/*
 * An immutable event holding the new destination as two text forms plus a coordinate pair. All
 * four values are fixed at construction and exposed only through the getters.
 */
package cn.belvivo.driver_common.eventbusDTO;

/**
 * A new destination picked for the trip in service.
 */
public class EventBusReviseEndAddress {

    private final String addressDetail;
    private final String address;
    /**
     * Latitude and longitude are stored as raw doubles, with no range check.
     */
    private final double lat;
    private final double lng;

    public EventBusReviseEndAddress(String addressDetail, String address, double lat, double lng) {
        this.addressDetail = addressDetail;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
