package com.belvivo.rxretrofit.subscriber;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.exception.CCHttpException;
import com.belvivo.rxretrofit.exception.ExceptionHandler;
import com.belvivo.rxretrofit.util.UIUtil;

import rx.Subscriber;

/**
 * Splits a BaseEntity answer into success (code 0: onCCSuccess with the data), a business error
 * (onBizError first; when it doesn't handle it, onFailed with the code and message) and a
 * transport error (onFailed with ExceptionHandler's status and message). onFinish runs after each.
 */
public abstract class CCSubscriber<T> extends Subscriber<BaseEntity<T>> {

    public static final int SUCCESS = 0;

    private final boolean mTansError;

    public CCSubscriber() {
        this(true);
    }

    /**
     * @param tansError when true, a failure's message is shown as a toast
     */
    public CCSubscriber(boolean tansError) {
        mTansError = tansError;
    }

    @Override
    public void onNext(BaseEntity<T> baseEntity) {
        if (baseEntity == null) {
            fail(new CCHttpException(ExceptionHandler.ERROR.PARSE_ERROR, ExceptionHandler.ERROR.PARSE_ERROR_MESSAGE));
        } else if (baseEntity.code == SUCCESS) {
            onCCSuccess(baseEntity.data);
        } else if (!onBizError(baseEntity)) {
            fail(ExceptionHandler.handleBizException(baseEntity));
        }
    }

    @Override
    public void onError(Throwable e) {
        fail(ExceptionHandler.handleHttpException(e));
        onFinish();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    private void fail(CCHttpException exception) {
        onFailed(exception.mCode, exception.mMessage);
    }

    protected abstract void onCCSuccess(T data);

    /**
     * @return true when the error was handled here and onFailed must not run
     */
    protected boolean onBizError(BaseEntity baseEntity) {
        return false;
    }

    /**
     * Shows the message as a toast when the subscriber was made to pass errors on.
     */
    protected void onFailed(int errCode, String errorMsg) {
        if (mTansError) {
            UIUtil.showToast(errorMsg);
        }
    }

    protected void onFinish() {
    }
}
