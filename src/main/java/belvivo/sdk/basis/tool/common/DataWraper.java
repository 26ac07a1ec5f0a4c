package belvivo.sdk.basis.tool.common;

import java.io.Serializable;

/**
 * An answer of the tracking collector or the JS bridge: a code, its message and the data.
 */
public class DataWraper implements Serializable {

    private String code;
    private String message;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
