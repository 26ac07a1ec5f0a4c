package com.belvivo.rxretrofit.exception;

import com.belvivo.rxretrofit.BaseEntity;

/**
 * Replaces ExceptionHandler's whole mapping when installed.
 */
public interface IExceptionHandler {

    CCHttpException handleHttpException(Throwable throwable);

    CCHttpException handleBizException(BaseEntity baseEntity);
}
