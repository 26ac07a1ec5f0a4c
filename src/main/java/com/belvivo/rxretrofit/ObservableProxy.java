/*
 * Wraps an Observable so callers can bind it to a life cycle, then subscribe with the work on the
 * io scheduler and the results delivered on the Android main thread. Call bind before subscribe,
 * since it replaces the held Observable.
 */
package com.belvivo.rxretrofit;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import android.util.Log;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler, answers on the main thread, and optionally ends it with the
 * life cycle it is bound to.
 */
public class ObservableProxy<T> {

    private Observable<T> mObservable;

    private ObservableProxy(Observable<T> observable) {
        mObservable = observable;
    }

    public static <T> ObservableProxy<T> createProxy(Observable<T> observable) {
        return new ObservableProxy<>(observable);
    }

    public ObservableProxy<T> bind(ILifeCycle lifeCycle) {
        // takeUntil completes the stream once the life-cycle observable emits, so no result
        // arrives after that point; binding twice adds a second stop.
        mObservable = mObservable.takeUntil(lifeCycle.getLifeCycleObservable().asObservable());
        return this;
    }

    public Subscription subscribe(Subscriber<? super T> subscriber) {
        return mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription subscribe(Action1<? super T> onNext) {
        return mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Without an error handler, subscribing with only onNext would throw
                        // OnErrorNotImplementedException on failure; here the error is only
                        // logged.
                        Log.w("ObservableProxy", "request failed", throwable);
                    }
                });
    }
}
