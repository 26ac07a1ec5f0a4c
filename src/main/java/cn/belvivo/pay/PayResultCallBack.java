package cn.belvivo.pay;

/**
 * The result of a payment made through a PayBox (Alipay, WeChat, LianLian).
 */
public interface PayResultCallBack {

    void onSucceed(String payWay);

    void onCancel(String payWay);

    /** The channel can't tell yet; the order's pay status has to be asked of the server. */
    void onNeedCheckOrderPayStatus();

    void onFail();
}
