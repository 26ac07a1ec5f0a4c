/*
 * A Pool whose get may wait; the timed get can be interrupted.
 */
package com.belvivo.im.pool;

import java.util.concurrent.TimeUnit;

public interface BlockingPool<T> extends Pool<T> {
    T get();
    T get(long timeout,TimeUnit timeUnit) throws InterruptedException;
}
