package belvivo.cn.lib_base.jsbridge.base;

/**
 * What a page sends with a call: whether to show its message, and the message.
 */
public class JSBRequestParams {

    private boolean show;
    private String message;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
