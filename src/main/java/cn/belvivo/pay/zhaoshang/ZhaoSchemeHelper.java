/*
 * Static holders shared by ZhaoShangPayUtil, which sets them, and BaseZhaoShangPayActivity, which
 * reads and clears them.
 */
package cn.belvivo.pay.zhaoshang;

import cn.belvivo.pay.PayCallBack;

class ZhaoSchemeHelper {
    /**
     * 当前支付流水号
     */
    public static String sTradeNo = null;
    /**
     * 当前的回调
     */
    public static PayCallBack sCallback = null;
    /**
     * 回调 url
     */
    public static String returnUrl = null;
}
