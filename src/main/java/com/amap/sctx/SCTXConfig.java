/*
 * Maps each numeric code to its fixed message, a fallback covering every other code.
 */
package com.amap.sctx;

/** The route-sharing codes and the text each stands for. */
public class SCTXConfig {

    /**
     * A code not listed returns the unknown-error text with the number appended, so 2000 gives
     * that text followed by "2000".
     */
    public static String getErrorDetail(int code) {
        switch (code) {
            case 0: return "成功";
            case 1000: return "轨迹上传失败";
            case 1001: return "算路失败[";
            case 1004: return "途经点更新";
            case 1005: return "终点更新";
            case 1011: return "上车点更新";
            case 3005: return "路线还原后偏航";
            case 3006: return "路线还原失败";
            case 3007: return "选路成功";
            case 3008: return "选路失败";
            case 3009: return "选路状态下偏航重算";
            case 3010: return "有途经点，不能还原路线";
            case 3012: return "终点不一致，不能还原路线";
            case 4001: return "GPS信号弱";
            default: return "未知错误" + code;
        }
    }
}
