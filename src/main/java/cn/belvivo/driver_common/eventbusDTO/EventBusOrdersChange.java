package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted when the reservation order list changed.
 */
public class EventBusOrdersChange {
}
