package cn.belvivo.driver_common.eventbusDTO;

/**
 * Asks the trip screen to open the chat.
 */
public class EventBusJump2Im {
}
