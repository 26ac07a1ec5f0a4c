package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted (sticky) to close the launch screen.
 */
public class EventBusFinish {
}
