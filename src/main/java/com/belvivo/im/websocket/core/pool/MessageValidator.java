/*
 * Checks wrappers for the pool and empties them.
 */
package com.belvivo.im.websocket.core.pool;

import com.belvivo.im.pool.BoundedBlockingPool;

/**
 * A wrapper goes back to the pool emptied.
 */
public class MessageValidator implements BoundedBlockingPool.Validator<MessageWrap> {

    @Override
    public boolean isValid(MessageWrap wrap) {
        return wrap != null;
    }

    @Override
    public void invalidate(MessageWrap wrap) {
        // Every field is reset, including both time fields, so a reused wrapper carries nothing
        // over from its last message.
        wrap.setData(null);
        wrap.setMsgId(null);
        wrap.setCallBack(null);
        wrap.setSentTime(0);
        wrap.setSendTimestamp(0);
        wrap.setCanRecycle(true);
    }
}
