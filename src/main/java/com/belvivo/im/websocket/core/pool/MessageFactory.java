/*
 * Gives the pool a new, empty MessageWrap each time it needs to create one.
 */
package com.belvivo.im.websocket.core.pool;

import com.belvivo.im.pool.BoundedBlockingPool;

/**
 * Makes the pool's message wrappers.
 */
public class MessageFactory implements BoundedBlockingPool.ObjectFactory<MessageWrap> {

    @Override
    public MessageWrap createNew() {
        return new MessageWrap();
    }
}
