package cn.belvivo.driver_common.eventbusDTO;

/**
 * Asks the order center to close.
 */
public class EventBusFinishOrderCenter {
}
