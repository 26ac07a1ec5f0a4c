package com.belvivo.rxretrofit.lifecycle;

/**
 * Something a request can be bound to, so that the request ends when it ends.
 */
public interface ILifeCycle {

    LifeCycleObservable getLifeCycleObservable();
}
