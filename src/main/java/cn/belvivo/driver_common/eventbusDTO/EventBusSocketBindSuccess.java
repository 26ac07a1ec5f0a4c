package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted when the push server accepted the driver's bind (code 25000).
 */
public class EventBusSocketBindSuccess {
}
