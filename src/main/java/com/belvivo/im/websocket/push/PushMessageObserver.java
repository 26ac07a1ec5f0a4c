/*
 * Observer side of the push pattern: each notification arrives as a content string.
 */
package com.belvivo.im.websocket.push;

public interface PushMessageObserver {

    /**
     * 更新
     *
     * @param content
     */
    void onWebSocketNotification(String content);
}
