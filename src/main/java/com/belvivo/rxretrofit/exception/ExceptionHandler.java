/*
 * Turns request failures and failed business results into CCHttpException values with a status
 * code and a message. Each of the two entry points first checks the installed IExceptionHandler,
 * which replaces the default handling entirely. Without one, an IExceptionInterceptor is consulted
 * and a non-null result from it is returned. Only after that does the built-in mapping apply. Both
 * hooks are static fields shared by all callers.
 */
package com.belvivo.rxretrofit.exception;

import android.net.ParseException;
import android.text.TextUtils;
import com.google.gson.stream.MalformedJsonException;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.util.LogUtil;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 异常处理
 * 1.设置IExceptionHandler后，由其完全替代默认的异常处理
 * 2.设置IExceptionInterceptor后，先由其处理，返回null时再走默认的异常处理
 */
public class ExceptionHandler
{
    /**
     * Public and assigned directly; this class has no setter for it.
     */
    public static IExceptionInterceptor mExceptionInterceptor;
    private static IExceptionHandler mExceptionHandler;

    public static void setExceptionHandler(IExceptionHandler exceptionHandler)
    {
        mExceptionHandler = exceptionHandler;
    }

    /**
     * Logs and prints every throwable before mapping it, even when a hook then handles it.
     */
    public static CCHttpException handleHttpException(Throwable throwable)
    {
        CCHttpException ccException;
        LogUtil.e("HTTP--ExceptionHandler", "handleHttpException error:" + throwable.getMessage());
        throwable.printStackTrace();

        // A null result from the IExceptionHandler is returned as it is, unlike a null from the
        // interceptor, which falls through.
        if (mExceptionHandler != null)
        {
            ccException = mExceptionHandler.handleHttpException(throwable);
        }
        else
        {
            if (mExceptionInterceptor != null)
            {
                ccException = mExceptionInterceptor.onHttpException(throwable);
                if (ccException != null)
                {
                    return ccException;
                }
            }

            String message;
            int status;
            // HttpException keeps the server's status, so a 404 response yields status 404 with
            // its reason phrase, or UNKNOWN_MESSAGE when that is empty.
            if (throwable instanceof HttpException)
            {
                HttpException httpException = (HttpException) throwable;
                status = httpException.code();
                message = httpException.message();
                if (TextUtils.isEmpty(message)){
                    message = ERROR.UNKNOWN_MESSAGE;
                }
            }
            else if (throwable instanceof JsonParseException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException
                    || throwable instanceof MalformedJsonException
                    || throwable instanceof ClassCastException)
            {
                // All parse failures, including a ClassCastException from a mismatched type, share
                // PARSE_ERROR; debug mode appends the original message.
                status = ERROR.PARSE_ERROR;
                message = ERROR.PARSE_ERROR_MESSAGE;
                if (RxRetrofitClient.sDebugMode)
                {
                    message += throwable.getMessage();
                }
            }
            else if (throwable instanceof ConnectException
                    || throwable instanceof UnknownHostException)
            {
                // A refused connection and a failed name lookup both count as network errors.
                status = ERROR.NETWORK_ERROR;
                message = ERROR.NETWORK_ERROR_MESSAGE;
            }
            else if (throwable instanceof SSLHandshakeException)
            {
                status = ERROR.SSL_ERROR;
                message = ERROR.SSL_ERROR_MESSAGE;
            }
            else if (throwable instanceof ConnectTimeoutException
                    || throwable instanceof SocketTimeoutException)
            {
                status = ERROR.TIMEOUT_ERROR;
                message = ERROR.TIMEOUT_ERROR_MESSAGE;
            }
            else if (throwable instanceof IllegalStateException){
                status = ERROR.ILLEGAL_STATE_ERROR;
                message = ERROR.ILLEGAL_STATE_ERROR_MESSAGE;
            }
            else
            {
                // An unmapped type is rethrown wrapped in a RuntimeException in debug mode;
                // otherwise it becomes UNKNOWN with UNKNOWN_MESSAGE.
                if (RxRetrofitClient.sDebugMode)
                {
                    throw new RuntimeException(throwable);
                }
                else
                {
                    status = ERROR.UNKNOWN;
                    message = ERROR.UNKNOWN_MESSAGE;
                }
            }
            ccException = new CCHttpException(status, message);
        }
        return ccException;
    }

    /**
     * Wraps a business-level failure from a parsed response; by default it keeps the entity's own
     * code and message unchanged.
     */
    public static CCHttpException handleBizException(BaseEntity resultBody)
    {
        CCHttpException ccException;
        if (mExceptionHandler != null)
        {
            ccException = mExceptionHandler.handleBizException(resultBody);
        }
        else
        {
            if (mExceptionInterceptor != null)
            {
                ccException = mExceptionInterceptor.onBizException(resultBody);
                if (ccException != null)
                {
                    return ccException;
                }
            }

            ccException = new CCHttpException(resultBody.code, resultBody.message);
        }
        return ccException;
    }

    /**
     * The codes are negative, so they stay apart from the positive HTTP status codes that
     * HttpException passes through. The messages are non-final statics and can be reassigned at
     * runtime.
     */
    public static class ERROR
    {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = -1000;

        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = -1001;

        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = -1002;

        /**
         * 协议出错
         */
        public static final int SSL_ERROR = -1005;

        /**
         * 超时错误
         */
        public static final int TIMEOUT_ERROR = -1006;

        /**
         * 状态不合法
         */
        public static final int ILLEGAL_STATE_ERROR = -1007;

        /**
         * 未知错误信息
         */
        public static String UNKNOWN_MESSAGE = "网络异常";

        /**
         * 解析错误信息
         */
        public static String PARSE_ERROR_MESSAGE = "json解析错误";

        /**
         * 网络错误信息
         */
        public static String NETWORK_ERROR_MESSAGE = "连接失败";

        /**
         * 协议出错错误信息
         */
        public static String SSL_ERROR_MESSAGE = "证书验证失败";

        /**
         * 超时错误信息
         */
        public static String TIMEOUT_ERROR_MESSAGE = "连接超时";

        /**
         * 状态不合法
         */
        public static String ILLEGAL_STATE_ERROR_MESSAGE = "状态不合法";
    }

}
