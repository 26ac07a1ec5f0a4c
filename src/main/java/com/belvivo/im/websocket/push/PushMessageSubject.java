/*
 * Subject side of the push observer pattern: observers are attached and detached, either of which
 * may be refused with InvalidOptionException, and notifyObserver broadcasts a SocketMessage to
 * them.
 */
package com.belvivo.im.websocket.push;

import com.belvivo.im.websocket.bean.SocketMessage;
import com.belvivo.im.websocket.core.exception.InvalidOptionException;

public interface PushMessageSubject {

    void attach(PushMessageObserver pushMessageObserver) throws InvalidOptionException;

    void detach(PushMessageObserver pushMessageObserver) throws InvalidOptionException;

    /**
     *
     * 通知所有观察者
     */
    void notifyObserver(SocketMessage message);
}
