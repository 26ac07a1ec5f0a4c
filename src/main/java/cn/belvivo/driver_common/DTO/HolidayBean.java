package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * Whether the driver may apply for a holiday now, and the text to show.
 */
public class HolidayBean implements Serializable {

    private boolean click;
    private String message;

    public boolean canClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
