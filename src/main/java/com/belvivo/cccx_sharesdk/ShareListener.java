package com.belvivo.cccx_sharesdk;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * desc : 分享回调接口
 *
 */
public interface ShareListener extends Serializable {


    /**
     * 199, 299 and 399 are the unknown-error codes for WeChat, Tencent and Sina. 1 and 2 are the
     * onFailed codes from the javadoc: client not installed and content not supported.
     */
    int CODE_UNKNOW_WECHAT = 199;
    int CODE_UNKNOW_TENCENT = 299;
    int CODE_UNKNOW_SINA = 399;
    int CODE_CLIENT_NOT_INSTALLED = 1;
    int CODE_SHAREBODY_NOT_SUPPORT = 2;
    /**
     * 分享成功回调
     *
     * @param flavourName 渠道名
     */
    void onSuccess(FlavourName flavourName);

    /**
     * 分享失败回调
     *
     * @param flavourName      渠道名
     * @param errCode 错误码，1：客户端未安装，2：分享内容不支持
     * @param errMsg 错误消息
     */
    void onFailed(FlavourName flavourName, int errCode, String errMsg);

    /**
     * 取消分享回调
     *
     * @param flavourName 渠道名
     */
    void onCancel(@Nullable FlavourName flavourName);
}
