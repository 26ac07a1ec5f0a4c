/*
 * Holds the three strings Alipay's payV2 returns, read once from the raw map. A null map leaves
 * all three null.
 */
package cn.belvivo.pay.alipay;

import java.util.Map;

/**
 * What PayTask.payV2 returns: resultStatus (9000 paid, 8000/6004 unknown, 6001 cancelled), result
 * and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // Formats all three values for logging; a missing value prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
