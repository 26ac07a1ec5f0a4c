/*
 * Builds the JSON answer a bridge handler sends back. Code and message start at the success
 * defaults and have no setters, data comes only from the constructor, and toJsonString serializes
 * the object through its public getters.
 */
package belvivo.cn.lib_base.jsbridge.base;

import com.alibaba.fastjson.JSON;

/**
 * The answer a page gets: code ("200" success), message and data.
 */
public class JSBResponseEntity<T> {

    private String code = "200";
    private String message = "成功";
    private T data;

    public JSBResponseEntity() {
    }

    public JSBResponseEntity(T data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
