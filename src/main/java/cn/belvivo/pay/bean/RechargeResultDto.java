/*
 * Holds the recharge response. paySerialNo becomes the trade number reported to the caller on
 * success, and payInfo is the parameter string passed to the CCB SDK. toString prints under the
 * label DataBean and is used in the recharge log.
 */
package cn.belvivo.pay.bean;

public class RechargeResultDto {

    private String paySerialNo; // 支付流水
    private String callbackUrl;
    private String payInfo;     // 支付信息

    public String getPaySerialNo() {
        return paySerialNo;
    }

    public void setPaySerialNo(String paySerialNo) {
        this.paySerialNo = paySerialNo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "paySerialNo='" + paySerialNo + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", payInfo='" + payInfo + '\'' +
                '}';
    }
}
