package belvivo.cn.lib_base.jsbridge.base;

/**
 * The answer a page gets: code ("200" success), message and data.
 */
public class JSBResponseEntity {

    private String code;
    private String message;
    private Object data;

    public JSBResponseEntity(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
