/*
 * Creates a new T on each createNew call.
 */
package com.belvivo.im.pool;

public interface ObjectFactory<T> {
    T createNew();
}
