package cn.belvivo.driver_common.utils;

import com.alibaba.fastjson.JSONArray;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.AppConfig;

/**
 * Whether a business's orders show in sync mode: the backend's configs list those businesses.
 */
public class ShowSyncUtil {

    /** 1 when the business is in the configured list, else 0. */
    public static int showSync(int bizType, Order order) {
        JSONArray types = JSONArray.parseArray(AppConfig.getShowSync());
        return types != null && types.contains(bizType) ? 1 : 0;
    }
}
