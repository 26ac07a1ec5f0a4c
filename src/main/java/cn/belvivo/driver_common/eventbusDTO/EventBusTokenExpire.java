package cn.belvivo.driver_common.eventbusDTO;

/**
 * Posted when the backend says the login is no longer valid, with the message to show.
 */
public class EventBusTokenExpire {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
