/*
 * Borrow with get, return with release, end with shutdown; Validator checks items.
 */
package com.belvivo.im.pool;

public interface Pool<T> {
    T get();
    void release(T t);
    void shutdown();
    interface Validator<T>{
        T recycle(T t);
        boolean isValid(T t);
        void invalidate(T t);
    }
}
