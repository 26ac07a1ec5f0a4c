/*
 * Turns numeric order codes into the Chinese labels shown for orders: status (by business type),
 * order type and business type, plus a relay flag. Each method is a static lookup with no state,
 * and the string lookups return "" for codes outside their tables.
 */
package cn.belvivo.driver_home.module.myorder;

/**
 * 类描述: 翻译订单的一些属性，比如状态、类型
 */
public class StatusUtils {
    /**
     * Business type 5 has its own status table, and every other business type shares the first
     * one.
     */
    public static String setOrderStatus(int bizType, int status) {
        String statuStr = "";

        // Example: status 4 is 已取消 for business type 1 but 服务中 for type 5, and status 10 is 待支付
        // for type 1 but 已取消 for type 5.
        if (bizType != 5) {
            switch (status) {
                case 2:
                    statuStr = "待服务";
                    break;
                case 3:
                    statuStr = "服务中";
                    break;
                case 4:
                    statuStr = "已取消";
                    break;
                case 5:
                    statuStr = "待支付";
                    break;
                case 6:
                    statuStr = "已支付";
                    break;
                case 7:
                    statuStr = "已支付";
                    break;
                case 13:
                    statuStr = "已支付";
                    break;
                case 8:
                    statuStr = "服务中";
                    break;
                case 9:
                    statuStr = "服务中";
                    break;
                case 10:
                    statuStr = "待支付";
                    break;
                case 12:
                    statuStr = "服务中";
                    break;
                case 99:
                    statuStr = "已改派";
                    break;
                case -1:
                    statuStr = "已免单";
                    break;
                default:
                    break;
            }

        } else {//帮忙
            switch (status) {

                case 2:
                    statuStr = "待服务";
                    break;
                // Cases 3, 4 and 5 have no break and fall through to case 8, so all four give 服务中.
                case 3:

                case 4:

                case 5:

                case 8:
                    statuStr = "服务中";
                    break;
                case 6:
                    statuStr = "待支付";
                    break;
                case 7:
                    statuStr = "已支付";
                    break;
                case 10:
                    statuStr = "已取消";
                    break;
                case 11:
                    statuStr = "服务中";
                    break;
                default:
                    break;
            }
        }


        return statuStr;
    }

    /**
     * Codes 1 to 7 have labels, and any other code gives "".
     */
    public static String setOrderType(int orderType) {
        String typeStr = "";
        switch (orderType) {
            case 1:
                typeStr = "实时单";
                break;
            case 2:
                typeStr = "预约单";
                break;
            case 3:
                typeStr = "接机单";
                break;
            case 4:
                typeStr = "送机单";
                break;
            case 5:
                typeStr = "日租";
                break;
            case 6:
                typeStr = "半日租";
                break;
            case 7:
                typeStr = "接送站";
                break;
        }
        return typeStr;
    }


    /**
     * Business type 5 always gives false; any other business type gives true for every order type
     * except 1, so biz 1 with type 2 gives true.
     */
    public static boolean getIsRelay(int biz, int type) {

        if (biz != 5) {
            return 1 != type;
        } else {
            return false;
        }
    }


    /**
     * Covers business types 1, 2 and 5, the same codes listed in BaseOrderListFragment.initParam;
     * any other value gives "".
     */
    public static String getBizTypeStr(int biz) {
        String bizStr = "";
        switch (biz) {
            case 1:
                bizStr = "专车";
                break;
            case 2:
                bizStr = "企业";
                break;
            case 5:
                bizStr = "帮忙";
                break;
        }

        return bizStr;
    }
}
