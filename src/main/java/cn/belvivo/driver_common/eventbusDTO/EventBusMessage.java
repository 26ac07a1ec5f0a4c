package cn.belvivo.driver_common.eventbusDTO;

/**
 * A message pushed by the server (-11019), with its type (1: text to show and speak).
 */
public class EventBusMessage {

    private final String content;
    private final int type;

    public EventBusMessage(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
