package com.belvivo.rxretrofit.lifecycle;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Emits once when its owner finishes; requests bound to it stop there.
 */
public class LifeCycleObservable {

    private final PublishSubject<Object> mSubject = PublishSubject.create();

    public static LifeCycleObservable create() {
        return new LifeCycleObservable();
    }

    public Observable<Object> asObservable() {
        return mSubject;
    }

    public void finish() {
        mSubject.onNext(this);
        mSubject.onCompleted();
    }
}
