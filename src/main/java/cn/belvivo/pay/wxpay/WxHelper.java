package cn.belvivo.pay.wxpay;

/**
 * The WeChat app id of the payment under way, which the pay result entry registers with.
 */
public class WxHelper {

    public static String appid;
}
