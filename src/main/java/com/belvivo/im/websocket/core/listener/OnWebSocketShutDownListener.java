/*
 * Callback for the outcome of closing the WebSocket: success, a failure code, or an exception.
 */
package com.belvivo.im.websocket.core.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:关闭WebSocket回调
 */
public interface OnWebSocketShutDownListener {

    /**
     * 顺利关闭
     */
    void onSuccessClosed();

    /**
     * Kept only in source, this annotation marks onFailure's code parameter and has no effect at
     * runtime.
     */
    @ShutDown
    @Retention(RetentionPolicy.SOURCE)
    @interface ShutDown {

    }

    /**
     * Failure codes 0x1001 to 0x1003 passed to onFailure.
     */
    int CODE_TIME_OUT = 0x1001;
    int CODE_ALREADY_SHUTDOWN = 0x1002;
    int CODE_SERVER_REJECT = 0x1003;

    /**
     * 关闭失败
     *
     * @param code 失败编码 {@link #CODE_TIME_OUT,#CODE_ALREADY_SHUTDOWN,#CODE_SERVER_REJECT}
     */
    void onFailure(@ShutDown int code);

    /**
     * 关闭异常，这里可以打印出异常日志
     *
     * @param e
     */
    void onException(Exception e);

}
