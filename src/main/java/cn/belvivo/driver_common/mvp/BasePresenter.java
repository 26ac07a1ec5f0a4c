/*
 * Base for presenters that creates its LifeCycleObservable lazily, on the first request, and
 * finishes it in onDestroy.
 */
package cn.belvivo.driver_common.mvp;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;
import com.belvivo.rxretrofit.lifecycle.LifeCycleObservable;

public abstract class BasePresenter implements ILifeCycle {

    private LifeCycleObservable lifeCycleObservable;


    /**
     * 初始化presenter需要加载的东西
     */
    public abstract void start();

    /**
     * 销毁
     */
    public final void onDestroy() {
        // If the observable was never requested, onDestroy does nothing.
        if (lifeCycleObservable != null) {
            lifeCycleObservable.finish();
        }
    }

    @Override
    public final LifeCycleObservable getLifeCycleObservable() {
        if (lifeCycleObservable == null) {
            lifeCycleObservable = LifeCycleObservable.create();
        }
        return lifeCycleObservable;
    }
}
