/*
 * Declares numeric module codes for the driver app's pages and requires each page to report its
 * code through getMoudleFlag, so error collection can tell which module a page belongs to; codes
 * run from 1 to 13 without gaps.
 */
package cn.belvivo.driver_common.interf;

/**
 *
 * 模块接口类中心
 * 各个模块所有页面都需要实现该接口
 */
public  interface  MoudleInterface {

    int  MOUDLE_ORDERCENTER = 1;  //订单中心
    int  MOUDLE_VIP_TARVEL = 2;   //VIP
    int  MOUDLE_AIDE_TARVEL = 3;   //代驾
    int  MOUDLE_BALANCE_OR_EVALUATION = 4;   // 结算或者验评价
    int  MOUDLE_HOME = 5;   // 首页

    int  MOUDLE_BUSINESS_TARVEL = 6;   // 商务
    int  MOUDLE_NAVI = 7;   // 导航
    int  MOUDLE_NAVI_FROM_RAVEL = 8;   // 导航（起）
    int  MOUDLE_LOAD = 9;   // 加载页
    int  MOUDLE_LOGIN = 10;   // 登录
    int  MOUDLE_FREEWALKER_TARVEL = 11;   // 自由行
    int  MOUDLE_ORDER_DETAIL = 12;   // 订单详情
    int  MOUDLE_CHARGING = 13;   //  收费
    /**
     * 错误采集中各个模块所有页面
     */
    int getMoudleFlag();
}
