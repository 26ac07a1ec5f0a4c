/*
 * An immutable event describing one change to a reservation order. All three values are set once
 * by the constructor and can only be read back through the getters, so receivers see exactly what
 * was posted.
 */
package cn.belvivo.driver_common.eventbusDTO;

/**
 * A reservation order added (1), deleted (2) or taken (3), by order or group number.
 */
public class EventBusReservationOrderStatus {

    private final long orderNo;
    private final long groupNo;
    /**
     * Any int is stored as given; the 1/2/3 meanings are not enforced here.
     */
    private final int isAddOrDelete;

    public EventBusReservationOrderStatus(long orderNo, long groupNo, int isAddOrDelete) {
        this.orderNo = orderNo;
        this.groupNo = groupNo;
        this.isAddOrDelete = isAddOrDelete;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public long getGroupNo() {
        return groupNo;
    }

    public int getIsAddOrDelete() {
        return isAddOrDelete;
    }
}
