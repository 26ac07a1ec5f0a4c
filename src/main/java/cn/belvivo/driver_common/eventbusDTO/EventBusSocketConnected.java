package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted when the push socket is connected.
 */
public class EventBusSocketConnected {
}
