package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted when the app goes to the background or comes back.
 */
public class EventBusFrontBackSwitch {
}
