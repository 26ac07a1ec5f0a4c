/*
 * Holds the bind-and-pay response: tradeNo is reported to the caller on success, and payMessage is
 * handed to the bank SDK.
 */
package cn.belvivo.pay.bean;

public class PayResultDto {

    public String tradeNo; // 交易流水号
    public String payMessage; // 支付信息
    String message; // 消息

    @Override
    public String toString() {
        return "PayResultDto{" +
                "tradeNo='" + tradeNo + '\'' +
                ", payMessage='" + payMessage + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
