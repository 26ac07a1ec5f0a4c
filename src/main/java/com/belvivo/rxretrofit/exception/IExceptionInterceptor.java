package com.belvivo.rxretrofit.exception;

import com.belvivo.rxretrofit.BaseEntity;

/**
 * Gets the first look at a failure; null lets ExceptionHandler's own mapping run.
 */
public interface IExceptionInterceptor {

    CCHttpException onHttpException(Throwable throwable);

    CCHttpException onBizException(BaseEntity baseEntity);
}
