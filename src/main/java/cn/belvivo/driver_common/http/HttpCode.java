/*
 * Response codes compared against BaseEntity.code. ErrorCodeHandler reacts to three of them:
 * ACCOUNT_FORBIDDEN, ACCOUNT_INEXISTENCE and CAP_TOKEN_EXPIRE.
 */
package cn.belvivo.driver_common.http;

public interface HttpCode {
    // 请求返回码
    int SUCCESS = 0;
    /**
     * 账号已经被封号
     */
    int ACCOUNT_FORBIDDEN = 414;

    /**
     * 被其他账号顶号
     */
    int ACCOUNT_INEXISTENCE = 40002;

    int PERMISSION_DENIED = 413;

    int CAP_TOKEN_EXPIRE = 201;

    /**
     * 未注册
     */

    int NOT_REGISTER =120003 ;

    //订单已取消
    int ORDER_CANCLEED=121001;

    //版本过低
    int VERSION_TOO_LOW=120006;

    //充电桩过期未支付
    int CHARGE_ORDER_NO_PAY=50002;

    //支付密码错误
    int PASSWORD_ERROR=51003;

    //停留期间，不支持登录
    int DRIVER_LEAVE=61622;

    int DRIVER_NOT_REGISTER=63000;
}
