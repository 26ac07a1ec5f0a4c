package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted when a new reservation order came in.
 */
public class EventBusHasNewBookOrder {
}
